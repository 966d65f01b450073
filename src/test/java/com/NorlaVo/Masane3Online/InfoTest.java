/*
 * Checks the app's information and form screens against the fake server that AppTest provides as
 * server. Expected texts are read from the server's own tables through info, so a change to that
 * data needs no test change. Outside apps are checked through the intents the activities start,
 * which started takes from Robolectric's shadow one at a time. Form sends are checked through the
 * rows the server stores and the request counts it keeps. The settings test drives language and
 * notification changes from SplashActivity onward and checks that later screens follow them.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.NorlaVo.Masane3Online.Activity.AboutActivity;
import com.NorlaVo.Masane3Online.Activity.AdvertiseActivity;
import com.NorlaVo.Masane3Online.Activity.ComplainActivity;
import com.NorlaVo.Masane3Online.Activity.ContactActivity;
import com.NorlaVo.Masane3Online.Activity.FilterActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.PaymentActivity;
import com.NorlaVo.Masane3Online.Activity.PolicyActivity;
import com.NorlaVo.Masane3Online.Activity.SettingActivity;
import com.NorlaVo.Masane3Online.Activity.SplashActivity;
import com.NorlaVo.Masane3Online.Activity.TermsActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** About, contact, terms, complaint, advertising request, settings, and the layout-only screens. */
public class InfoTest extends AppTest {

    /**
     * Reads one string field from the first row of the server's info table; the tests compare
     * screen text with it instead of fixed strings.
     */
    private static String info(String key) {
        return server.table("info").get(0).get(key).getAsString();
    }

    private static void waitForToast(String text) {
        // text is the receiver of equals, so a missing toast (null) just keeps the wait going.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The outside intent the activity started last. */
    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see launches
        // in the order they happened; with none left it returns null and the next line fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    /** The advertise form's send button (bound by the layout's android:onClick, it has no id). */
    private static void sendAdvertise(AdvertiseActivity activity) {
        // The send button is found as a MyButton among the siblings of the name field, and every
        // MyButton child in that container is clicked.
        ViewGroup form = (ViewGroup) activity.findViewById(R.id.nameEditText).getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof MyButton) form.getChildAt(i).performClick();
        }
        // Runs the work the click posted before the caller checks toasts or requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsServerTextAndCreditOpensPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about text arrives from the server, so the check waits until the view is filled.
        waitFor(() -> !text(about, R.id.about).isEmpty());
        assertEquals(info("about_ar"), text(about, R.id.about));

        click(about, R.id.linear_valux);
        assertEquals("http://designer.example", started(about).getDataString());
    }

    @Test
    public void contactRowsOpenTheMatchingOutsideApps() {
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Waits for one getInfo request and for the latest dialog to close, so the rows' targets
        // are loaded before they are tapped.
        waitFor(() -> requests("getInfo") == 1 && !ShadowDialog.getLatestDialog().isShowing());

        click(contact, R.id.lay_whats);
        // WhatsApp opens through its public send link, with the number from the info row appended
        // as the phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=" + info("whats"), started(contact).getDataString());
        click(contact, R.id.lay_instgram);
        assertEquals(info("instagram"), started(contact).getDataString());
        click(contact, R.id.lay_fasbook);
        assertEquals(info("facebook"), started(contact).getDataString());
        click(contact, R.id.lay_email);
        // The mail link carries empty subject and body parameters.
        assertEquals("mailto:" + info("email") + "?subject=&body=", started(contact).getDataString());

        // The call row asks first: only the positive button of its dialog starts the dialer, and
        // it does so with ACTION_DIAL, not a direct call.
        click(contact, R.id.lay_call);
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect runs on the main looper, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + info("phone"), dial.getDataString());
    }

    /** Without a connection the contact info never arrives: tapping call or email opens nothing. */
    @Test
    public void contactRowsWithoutInfoOpenNothing() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the activity has no info to act on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        click(contact, R.id.lay_call);
        click(contact, R.id.lay_email);
        // Neither tap started anything, and the screen stays open.
        assertNull(shadowOf(contact).getNextStartedActivity());
        assertFalse(contact.isFinishing());
    }

    @Test
    public void termsShowPrivacyAndPaymentShowsReturnPolicy() {
        // As SplashActivity does at the app's start: the saved language, Arabic, is applied.
        ResourceUtil.changeLang("ar", RuntimeEnvironment.getApplication());
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        waitFor(() -> !text(terms, R.id.terms).isEmpty());
        // Opened directly, TermsActivity uses the policy title and shows the Arabic privacy text.
        assertEquals(terms.getString(R.string.policy), text(terms, R.id.toolbar_title));
        assertEquals(info("privacy_ar"), text(terms, R.id.terms));

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        click(payment, R.id.lin_policy);
        // Opened from the payment screen's policy row, the same activity shows the policy2 title
        // and the return policy text instead.
        TermsActivity policy = next(payment, TermsActivity.class);
        waitFor(() -> !text(policy, R.id.terms).isEmpty());
        assertEquals(policy.getString(R.string.policy2), text(policy, R.id.toolbar_title));
        assertEquals(info("return_policy_ar"), text(policy, R.id.terms));
    }

    @Test
    public void complaintIsStoredAndFormCleared() {
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        type(complain, R.id.edit_contact_name, "Omar");
        type(complain, R.id.edit_contact_mobile, "01011112222");
        type(complain, R.id.edit_contact_email, "omar@example.com");
        type(complain, R.id.edit_contact_message, "My order came late");
        // The toast expected below is in Arabic, the language the app starts in.
        click(complain, R.id.btn_contact);

        waitForToast("تم إرسال شكواك");
        // The server keeps each complaint as a row. Exactly one must arrive, with the message
        // under the key msg.
        List<JsonObject> stored = server.table("complaints");
        assertEquals(1, stored.size());
        assertEquals("Omar", stored.get(0).get("name").getAsString());
        assertEquals("My order came late", stored.get(0).get("msg").getAsString());
        // After a successful send the fields are emptied.
        assertEquals("", text(complain, R.id.edit_contact_name));
        assertEquals("", text(complain, R.id.edit_contact_message));
    }

    @Test
    public void advertisingRequestIsStored() {
        AdvertiseActivity advertise = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        type(advertise, R.id.nameEditText, "Delta Paints");
        type(advertise, R.id.phoneEditText, "01033334444");
        type(advertise, R.id.emailEditText, "ads@delta.example");
        type(advertise, R.id.messageEditText, "A banner on the factories list");
        sendAdvertise(advertise);

        waitForToast("تم إرسال طلبك وسنتواصل معك قريبا");
        // Advertising requests go to their own table, with the text under message rather than msg.
        List<JsonObject> stored = server.table("ad_requests");
        assertEquals(1, stored.size());
        assertEquals("Delta Paints", stored.get(0).get("name").getAsString());
        assertEquals("A banner on the factories list", stored.get(0).get("message").getAsString());
    }

    @Test
    public void anEmptyFieldNeverReachesTheServer() {
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        type(complain, R.id.edit_contact_name, "Omar");
        type(complain, R.id.edit_contact_mobile, "01011112222");
        type(complain, R.id.edit_contact_message, "My order came late");
        click(complain, R.id.btn_contact);
        // The email field was left empty, so the complaint form stops at once with the r_email1
        // toast, no wait needed, and keeps what was typed.
        assertEquals(complain.getString(R.string.r_email1), ShadowToast.getTextOfLatestToast());
        assertEquals("My order came late", text(complain, R.id.edit_contact_message));

        AdvertiseActivity advertise = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        type(advertise, R.id.nameEditText, "Delta Paints");
        type(advertise, R.id.phoneEditText, "01033334444");
        type(advertise, R.id.emailEditText, "ads@delta.example");
        sendAdvertise(advertise);
        // The advertise form, missing only its message, stops with r_message.
        assertEquals(advertise.getString(R.string.r_message), ShadowToast.getTextOfLatestToast());
        // settle lets any request already queued reach the server, so the zero counts below mean
        // nothing was sent, not that a request was still on its way.
        settle();
        assertEquals(0, requests("complaint"));
        assertEquals(0, requests("ad-request"));
    }

    /** Settings from the app's start: Arabic first; Settings turns notifications off and restarts Home in English. */
    @Test
    public void settingsTurnNotificationsOffAndRestartHomeInEnglish() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash stores a token first, and the wait ends once it is non-empty.
        waitFor(() -> !ResourceUtil.getToken(splash).isEmpty());
        // Advancing the main looper by 2000 ms lets splash go on to start Home, which next then
        // picks up.
        idleFor(2000);
        // The three labels, in the order labels returns them, must be the Arabic ones.
        assertEquals(Arrays.asList("المصانع", "الموردون", "الإعدادات"), labels(next(splash, HomeActivity.class)));
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        // In Arabic the message field's text is aligned top and right.
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((EditText) complain.findViewById(R.id.edit_contact_message)).getGravity());

        // Settings reports the current language on first layout: no restart for that.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idleFor(100);
        // peek leaves the queue as it is. Nothing started means Settings did not restart for the
        // language it already had.
        assertNull(shadowOf(setting).peekNextStartedActivity());
        Spinner notifications = setting.findViewById(R.id.spinner_notification);
        // Position 1 of the notification spinner turns notifications off. The 100 ms idle lets the
        // selection listener run and save the choice.
        notifications.setSelection(1);
        idleFor(100);
        assertFalse(ResourceUtil.getNotification(setting));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A fresh Settings screen reads the saved choice back as position 1.
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_notification)).getSelectedItemPosition());

        ((Spinner) setting.findViewById(R.id.spinner_language)).setSelection(1);
        idleFor(100);
        assertTrue(setting.isFinishing());
        assertEquals("en", ResourceUtil.getCurrentLanguage(setting));
        HomeActivity home = next(setting, HomeActivity.class);
        assertEquals(Arrays.asList("Factories", "Suppliers", "Settings"), labels(home));
        // City names in Home's rows follow the language too.
        assertEquals("Cairo", rowTexts(showsRows(home, R.id.recycle_factory), R.id.text_city).get(0));
        complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        // In English the same field is aligned top and left.
        assertEquals(Gravity.TOP | Gravity.LEFT, ((EditText) complain.findViewById(R.id.edit_contact_message)).getGravity());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        waitFor(() -> !text(about, R.id.about).isEmpty());
        // The about text now comes from the about key instead of about_ar.
        assertEquals(info("about"), text(about, R.id.about));
    }

    /** Home's title, the bottom bar's Suppliers and the drawer's Settings. */
    private static List<String> labels(HomeActivity home) {
        // Reads the toolbar title and the two menu titles, so one comparison covers all three
        // labels.
        return Arrays.asList(text(home, R.id.toolbar_title),
                ((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu().findItem(R.id.suppliers).getTitle().toString(),
                ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.setting).getTitle().toString());
    }

    @Test
    public void policyAndFilterScreensAreDeclaredAndOpen() throws Exception {
        // The raw Class array holds both activities; each is built and started in turn.
        for (Class<? extends Activity> type : new Class[]{PolicyActivity.class, FilterActivity.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // getActivityInfo throws NameNotFoundException when the activity is not declared in
            // the manifest, and the throws clause lets that fail the test.
            screen.getPackageManager().getActivityInfo(new ComponentName(screen, type), 0);
            assertFalse(screen.isFinishing());
        }
    }
}
