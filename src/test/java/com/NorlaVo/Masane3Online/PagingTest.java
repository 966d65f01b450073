package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Activity.CategoryActivity;
import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.SearchNewsActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Paged lists page again after a new first page; follow from a company page opened by its share link. */
public class PagingTest extends AppTest {

    private static int requests(String path) {
        return Collections.frequency(server.requests(), path);
    }

    /** Scrolls the list down as far as it goes, as a finger would, and waits for any page asked for. */
    private static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100000);
        settle();
    }

    /** Pages the list to its last page, then scrolls once more: past the end nothing is asked for. */
    private static void pageToTheEnd(RecyclerView list, String path, int all) {
        scrollToEnd(list);
        waitFor(() -> count(list) == all);
        int sent = requests(path);
        scrollToEnd(list);
        assertEquals(sent, requests(path));
        assertEquals(all, count(list));
    }

    /** The swipe-down gesture's end: the layout hands it to its refresh listener. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitFor(() -> !layout.isRefreshing());
    }

    private static void search(Activity screen, String text) {
        EditText field = screen.findViewById(R.id.edit_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Picks product categories in CategoryActivity from the shop tab's category bar. */
    private static void filterShop(HomeActivity home, int... ids) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            click(home, R.id.lin_category);
            started[0] = shadowOf(home).getNextStartedActivity();
            return started[0].getSerializableExtra("CityListExtra") != null;
        });
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, started[0]).setup().get();
        RecyclerView list = categories.findViewById(R.id.mrecycle);
        List<String> names = rowTexts(list, R.id.txt_category);
        for (int id : ids) {
            // the app's default language is Arabic
            list.getChildAt(names.indexOf(StubServer.strOf(server.find("product_categories", id), "name_ar")))
                    .findViewById(R.id.lin).performClick();
        }
        click(categories, R.id.image_filter);
        shadowOf(home).receiveResult(started[0], Activity.RESULT_OK, shadowOf(categories).getResultIntent());
    }

    @Test
    public void aNewFirstPagePagesAgainAfterTheEndWasReached() throws Exception {
        // Shop grid: a category filter after the last page.
        HomeActivity shop = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from_shop", true)).setup().get();
        RecyclerView grid = shop.findViewById(R.id.recycle_shop);
        waitFor(() -> count(grid) == 10);
        pageToTheEnd(grid, "products", 14);
        RecyclerView.Adapter<?> all = grid.getAdapter();
        filterShop(shop, 1, 3, 4);
        waitFor(() -> grid.getAdapter() != all && count(grid) == 10);
        scrollToEnd(grid);
        waitFor(() -> count(grid) == 11);

        // News search: a new search after the last page.
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, new Intent().putExtra("from_news", true)).setup().get();
        RecyclerView results = search.findViewById(R.id.mrecycle_search);
        search(search, "INDUSTRY");
        waitFor(() -> count(results) == 10);
        pageToTheEnd(results, "news-search", 14);
        search(search, "industry");
        waitFor(() -> count(results) == 10);
        scrollToEnd(results);
        waitFor(() -> count(results) == 14);

        // News tab: pull to refresh after the last page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.news);
        waitFor(() -> count(home.findViewById(R.id.recycle_news)) == 10);
        RecyclerView news = home.findViewById(R.id.recycle_news);
        pageToTheEnd(news, "news", 14);
        pullToRefresh((SwipeRefreshLayout) news.getParent());
        assertEquals(10, count(news));
        scrollToEnd(news);
        waitFor(() -> count(news) == 14);
    }

    @Test
    public void followFromACompanyPageOpenedByItsShareLink() {
        logInAsSara();
        FactoryDetailActivity factory = Robolectric.buildActivity(FactoryDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.SHARE_HOST + "en/factory/delta-bakery"))).setup().get();
        waitFor(() -> factory.categoryId == 2);
        click(factory, R.id.text_follow);
        waitFor(() -> followLabel(factory).equals(factory.getString(R.string.un_follow)));

        SuplierDetailActivity supplier = Robolectric.buildActivity(SuplierDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.SHARE_HOST + "en/supplier/delta-grain-traders"))).setup().get();
        waitFor(() -> supplier.categoryId == 15);
        click(supplier, R.id.text_follow);
        waitFor(() -> followLabel(supplier).equals(supplier.getString(R.string.un_follow)));
        assertEquals(Arrays.asList(2, 15), followedBySara());

        click(factory, R.id.text_follow);
        waitFor(() -> followLabel(factory).equals(factory.getString(R.string.follow)));
        assertEquals(Collections.singletonList(15), followedBySara());
    }

    private static String followLabel(Activity page) {
        return ((TextView) page.findViewById(R.id.text_follow)).getText().toString();
    }

    private static List<Integer> followedBySara() {
        List<Integer> ids = new ArrayList<>();
        synchronized (server) {
            for (JsonObject f : server.table("follows")) {
                assertTrue(StubServer.intOf(f, "user_id") == 1);
                ids.add(StubServer.intOf(f, "company_id"));
            }
        }
        return ids;
    }
}
