package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.SearchNewsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Paged lists page again after a new first page. */
public class PagingTest extends AppTest {

    /** Pages the list to its last page, then scrolls once more: past the end nothing is asked for. */
    private static void pageToTheEnd(RecyclerView list, String path, int all) {
        scrollToEnd(list);
        waitFor(() -> count(list) == all);
        int sent = requests(path);
        scrollToEnd(list);
        assertEquals(sent, requests(path));
        assertEquals(all, count(list));
    }

    @Test
    public void aNewFirstPagePagesAgainAfterTheEndWasReached() throws Exception {
        // Shop grid: a category filter after the last page.
        HomeActivity shop = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from_shop", true)).setup().get();
        RecyclerView grid = shop.findViewById(R.id.recycle_shop);
        waitFor(() -> count(grid) == 10);
        pageToTheEnd(grid, "products", 14);
        RecyclerView.Adapter<?> all = grid.getAdapter();
        filter(shop, 1, 3, 4);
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
}
