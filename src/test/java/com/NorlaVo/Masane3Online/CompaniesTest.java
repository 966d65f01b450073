package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CityActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.SearchActivity;
import com.NorlaVo.Masane3Online.Activity.SearchSuplierActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Factories tab, follow from a list, suppliers tab and both searches: filters picked
 * in CityActivity, paging, pull to refresh, and the guest branch of follow.
 */
public class CompaniesTest extends AppTest {

    /** The user reads the lists in English (the app starts in Arabic until another language is saved). */
    @Before
    public void english() {
        ResourceUtil.saveLocale("en", RuntimeEnvironment.getApplication());
    }

    // ---- helpers ----

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        showsRows(home, R.id.recycle_factory);
        return home;
    }

    /** Switches Home's bottom bar to Suppliers and returns its list once it shows rows. */
    private static RecyclerView suppliersTab(HomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.suppliers);
        return showsRows(home, R.id.recycle_supplier);
    }

    /** The tab (fragment view) that holds the list: the filter row, the list and the empty view. */
    private static View tab(RecyclerView list) {
        return (View) list.getParent().getParent();
    }

    /** Taps a filter of the list's tab, picks the named entry in CityActivity and waits for the filtered list. */
    private static void filterBy(HomeActivity home, RecyclerView list, int filterId, int textId, String entry) {
        int sent = server.requests().size();
        tab(list).findViewById(filterId).performClick();
        pick(home, textId, entry);
        waitFor(() -> server.requests().size() > sent && !anyDialogShowing());
    }

    /** A request's progress dialog is up until its reply is handled. */
    private static boolean anyDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Adds companies to the stub's store, all of one type, city, category and sub-category. */
    private static void addCompanies(int count, int type, int city, int category, int subCategory) {
        for (int i = 1; i <= count; i++) {
            JsonObject c = server.table("companies").get(0).deepCopy();
            c.addProperty("id", server.nextId("companies"));
            c.addProperty("type", type);
            c.addProperty("name", "Extra " + i);
            c.addProperty("city_id", city);
            c.addProperty("category_id", category);
            c.addProperty("sub_category_id", subCategory);
            c.addProperty("special", false);
            server.table("companies").add(c);
        }
    }

    /** Follows, then unfollows, the first row, each answered while the row is scrolled away; checks its label back on screen. */
    private static void followWhileScrolledAway(RecyclerView list) {
        for (String label : Arrays.asList("Unfollow", "Follow")) {
            list.scrollToPosition(0);
            layOut(list, 300);
            list.getChildAt(0).findViewById(R.id.text_follow).performClick();
            list.scrollBy(0, list.getChildAt(0).getHeight() + 1);
            settle();
            assertEquals(label, rowTexts(list, R.id.text_follow).get(0));
        }
    }

    // ---- jobs ----

    /** Each filter picked in CityActivity narrows the seeded factories. */
    @Test
    public void factoriesTabFiltersByCitySectorAndSubSector() {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycle_factory);
        assertEquals(10, list.getAdapter().getItemCount());

        filterBy(home, list, R.id.lin_city, R.id.txt_country_item, "Cairo");
        assertEquals("Cairo", ((TextView) tab(list).findViewById(R.id.text_city)).getText().toString());
        assertEquals(Arrays.asList("Nile Dairy Factory", "Cairo Clothing Co.", "Sunrise Bakeries", "Horizon Polymers"),
                rowTexts(list, R.id.text_factory_name));

        filterBy(home, list, R.id.lin_sector, R.id.txt_sector_item, "Food");
        assertEquals(Arrays.asList("Nile Dairy Factory", "Sunrise Bakeries"), rowTexts(list, R.id.text_factory_name));

        filterBy(home, list, R.id.lin_subSector, R.id.txt_sector_item, "Dairy");
        assertEquals(Collections.singletonList("Nile Dairy Factory"), rowTexts(list, R.id.text_factory_name));
        assertEquals(Collections.singletonList("Food - Dairy"), rowTexts(list, R.id.text_type));

        filterBy(home, list, R.id.lin_city, R.id.txt_country_item, "All");
        assertEquals(Arrays.asList("Nile Dairy Factory", "Green Valley Foods"), rowTexts(list, R.id.text_factory_name));
    }

    /** Paging: scrolling to the end appends the next page, which keeps every filter of the first. */
    @Test
    public void scrollingLoadsTheNextPageWithTheSameFilters() {
        addCompanies(12, 0, 1, 1, 11);
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycle_factory);
        filterBy(home, list, R.id.lin_city, R.id.txt_country_item, "Cairo");
        filterBy(home, list, R.id.lin_sector, R.id.txt_sector_item, "Food");
        filterBy(home, list, R.id.lin_subSector, R.id.txt_sector_item, "Dairy");
        assertEquals(10, list.getAdapter().getItemCount());

        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        List<String> types = rowTexts(list, R.id.text_type);
        assertEquals(13, types.size());
        assertEquals(Collections.nCopies(13, "Food - Dairy"), types);
    }

    /** Paging: a null next_page_url stops asking; pull to refresh reloads page 1, which pages again. */
    @Test
    public void lastPageStopsPagingUntilPullToRefresh() throws Exception {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycle_factory);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 14);

        int sent = requests("factories");
        scrollToEnd(list);
        idleFor(500);
        assertEquals(sent, requests("factories"));
        assertEquals(14, list.getAdapter().getItemCount());

        pullToRefresh(tab(list).findViewById(R.id.loading_old_data));
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
    }

    /** A filter that leaves no rows shows the empty view. */
    @Test
    public void filterWithNoFactoriesShowsTheEmptyView() {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycle_factory);
        filterBy(home, list, R.id.lin_city, R.id.txt_country_item, "Tanta");
        filterBy(home, list, R.id.lin_sector, R.id.txt_sector_item, "Chemicals");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab(list).findViewById(R.id.image_no_data).getVisibility());
    }

    /** A logged-in user follows a factory from the list, sees it after a refresh, and unfollows it. */
    @Test
    public void followAndUnfollowFromTheList() throws Exception {
        logInAsSara();
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycle_factory);
        assertEquals("Follow", rowTexts(list, R.id.text_follow).get(1));

        list.getChildAt(1).findViewById(R.id.text_follow).performClick();
        waitFor(() -> "Followed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Unfollow", rowTexts(list, R.id.text_follow).get(1));
        assertEquals(1, server.table("follows").size());
        assertEquals(2, server.table("follows").get(0).get("company_id").getAsInt());

        pullToRefresh(tab(list).findViewById(R.id.loading_old_data));
        assertEquals(Arrays.asList("Follow", "Unfollow", "Follow"), rowTexts(list, R.id.text_follow).subList(0, 3));

        list.getChildAt(1).findViewById(R.id.text_follow).performClick();
        waitFor(() -> "Unfollowed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Follow", rowTexts(list, R.id.text_follow).get(1));
        assertTrue(server.table("follows").isEmpty());
    }

    /** A follow or unfollow answered while its row is scrolled away shows on that row, in both tabs and both searches. */
    @Test
    public void followAnsweredWhileTheRowIsScrolledAway() {
        logInAsSara();
        HomeActivity home = home();
        followWhileScrolledAway(home.findViewById(R.id.recycle_factory));
        followWhileScrolledAway(suppliersTab(home));
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchSuplierActivity suppliers = next(home, SearchSuplierActivity.class);
        search(suppliers, "supply");
        followWhileScrolledAway(showsRows(suppliers, R.id.mrecycle_search));
        SearchActivity factories = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(factories, "a");
        followWhileScrolledAway(showsRows(factories, R.id.mrecycle_search));
        assertTrue(server.table("follows").isEmpty());
    }

    /** A guest who taps follow gets the login alert and no request is sent. */
    @Test
    public void guestTappingFollowGetsTheLoginAlert() {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.recycle_factory);
        rowTexts(list, R.id.text_follow);
        list.getChildAt(0).findViewById(R.id.text_follow).performClick();
        settle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please log in first", shadowOf(alert).getMessage().toString());
        assertFalse(server.requests().contains("followCompany"));
        assertEquals("Follow", rowTexts(list, R.id.text_follow).get(0));
    }

    /** The suppliers tab filters the same way and pages with every filter kept. */
    @Test
    public void suppliersTabFiltersAndPages() {
        addCompanies(11, 1, 1, 6, 62);
        addCompanies(1, 1, 1, 6, 61);
        HomeActivity home = home();
        RecyclerView list = suppliersTab(home);

        filterBy(home, list, R.id.lin_city, R.id.txt_country_item, "Cairo");
        filterBy(home, list, R.id.lin_sector, R.id.txt_sector_item, "Packaging");
        List<String> names = rowTexts(list, R.id.text_suplier_name);
        assertEquals(Arrays.asList("Box Makers Co.", "Glass and Pet Co."), names.subList(0, 2));
        assertEquals(10, names.size());

        filterBy(home, list, R.id.lin_subSector, R.id.txt_sector_item, "Bottles");
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertEquals(Collections.nCopies(12, "Packaging - Bottles"), rowTexts(list, R.id.text_type));
    }

    /** Search factories from the factories tab; a second page of matches is appended, also after a new search. */
    @Test
    public void searchFactoriesListsOnlyMatches() {
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchActivity search = next(home, SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.mrecycle_search);

        search(search, "a");
        showsRows(search, R.id.mrecycle_search);
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        List<String> names = rowTexts(list, R.id.text_factory_name);
        assertEquals(11, names.size());
        for (String name : names) {
            assertTrue(name, name.toLowerCase().contains("a"));
        }
        assertFalse(names.contains("Crystal Bottles Supply"));

        scrollToEnd(list);
        search(search, "a");
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    /** Search suppliers from the suppliers tab; a word nothing matches shows the empty view. */
    @Test
    public void searchSuppliersListsOnlyMatches() {
        HomeActivity home = home();
        suppliersTab(home);
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchSuplierActivity search = next(home, SearchSuplierActivity.class);
        RecyclerView list = search.findViewById(R.id.mrecycle_search);

        search(search, "supply");
        showsRows(search, R.id.mrecycle_search);
        assertEquals(Arrays.asList("Crystal Bottles Supply", "Motor Kit Supply", "Cotton Bale Supply", "Wrap It Supply"),
                rowTexts(list, R.id.text_suplier_name));

        search(search, "steel");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.image_no_data).getVisibility());
    }
}
