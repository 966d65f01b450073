/*
 * Drives HomeActivity under Robolectric through its three kinds of navigation: the bottom bar, the
 * side drawer and the back key. Each test builds a fresh Home with setup() and acts on its views.
 * It then checks which list shows, which screen or outside intent was started, or whether the
 * activity finishes. Helpers such as showsRows, waitFor, settle and next come from AppTest, which
 * the class extends.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.NorlaVo.Masane3Online.Activity.AboutActivity;
import com.NorlaVo.Masane3Online.Activity.AdvertiseActivity;
import com.NorlaVo.Masane3Online.Activity.ComplainActivity;
import com.NorlaVo.Masane3Online.Activity.ContactActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.RegisterEmpActivity;
import com.NorlaVo.Masane3Online.Activity.RegisterFacActivity;
import com.NorlaVo.Masane3Online.Activity.SettingActivity;
import com.NorlaVo.Masane3Online.Activity.TermsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The bottom bar switches the four lists, drawer items open their screens, back asks to exit. */
public class HomeTest extends AppTest {

    @Test
    public void bottomBarSwitchesTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Factories is the tab Home opens on, so its list is checked before the bar is touched.
        showsRows(home, R.id.recycle_factory);
        BottomNavigationView bar = home.findViewById(R.id.navigation);

        bar.setSelectedItemId(R.id.suppliers);
        showsRows(home, R.id.recycle_supplier);
        bar.setSelectedItemId(R.id.jops);
        showsRows(home, R.id.recycle_jop);
        bar.setSelectedItemId(R.id.news);
        showsRows(home, R.id.recycle_news);
        bar.setSelectedItemId(R.id.factory);
        // Going back to the first tab shows the switch works both ways, and the news list from the
        // previous tab must then report not shown.
        waitFor(() -> home.findViewById(R.id.recycle_factory).isShown());
        assertFalse(home.findViewById(R.id.recycle_news).isShown());
    }

    /** After a recreate (such as a rotation) on the news tab, one tab shows and the bar still switches. */
    @Test
    public void bottomBarSwitchesTabsAfterRecreate() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.news);
        showsRows(controller.get(), R.id.recycle_news);
        // recreate() destroys and rebuilds the activity as a configuration change would.
        // Afterwards Home shows Factories again, not the news tab that was selected, and the old
        // news list must not still show.
        HomeActivity home = controller.recreate().get();
        // Lets work posted by the rebuilt activity run before visibility is read.
        settle();
        assertTrue(home.findViewById(R.id.recycle_factory).isShown());
        assertFalse(home.findViewById(R.id.recycle_news).isShown());

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.jops);
        // The bar of the rebuilt activity must still switch tabs, here to Jobs.
        waitFor(() -> home.findViewById(R.id.recycle_jop).isShown());
        assertFalse(home.findViewById(R.id.recycle_factory).isShown());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: the drawer item at index i must open the activity
        // class at the same index, so the two change together.
        int[] items = {R.id.contact, R.id.advertise, R.id.about, R.id.complain, R.id.setting, R.id.policy,
                R.id.reg_emp, R.id.reg_fac};
        Class<?>[] screens = {ContactActivity.class, AdvertiseActivity.class, AboutActivity.class,
                ComplainActivity.class, SettingActivity.class, TermsActivity.class, RegisterEmpActivity.class,
                RegisterFacActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item as a tap would, without opening the drawer.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            @SuppressWarnings("unchecked")
            Activity screen = next(home, (Class<Activity>) screens[i]);
            assertFalse(screen.isFinishing());
        }

        // The factory login item leaves the app: it starts an ACTION_VIEW intent rather than one
        // of the app's activities.
        drawer.getMenu().performIdentifierAction(R.id.login_fac, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Back shows a confirm dialog instead of finishing at once.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
