/*
 * Robolectric tests that drive the home screen's News tab, the news detail page with its comments,
 * and the search screen against the shared server object, whose tables the tests read and
 * sometimes change beforehand. Each test builds activities, acts on their views, then polls with
 * waitFor until the asynchronous loads land, and checks both what the views show and what the
 * server stored or was asked. The helpers chain: newsTab yields a home listing its first ten news
 * rows, openRow opens one row's page and waits for its story, and scrollPageToBottom is what asks
 * a page for more comments. Some tests first alter server rows, removing an image, a date or a
 * whole item, to see how the screens cope.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.LoginActivity;
import com.NorlaVo.Masane3Online.Activity.NewsDetailFactoryActivity;
import com.NorlaVo.Masane3Online.Activity.SearchNewsActivity;
import com.google.gson.JsonObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** News tab, news page and comments, search news and information. */
public class NewsTest extends AppTest {

    /** Home on the News tab, once its first page is listed. */
    private static HomeActivity newsTab() {
        // setup() takes the activity through create, start and resume; selecting the News item
        // afterwards is what makes the tab load its list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.news);
        // Exactly ten rows means the first page has arrived; the news tests later page the same
        // list from ten to fourteen.
        waitFor(() -> count(home.findViewById(R.id.recycle_news)) == 10);
        return home;
    }

    /** Lays the news page out and scrolls it to the bottom of its content. */
    private static void scrollPageToBottom(NewsDetailFactoryActivity page) {
        View root = page.getWindow().getDecorView();
        // A 1920-pixel layout gives the views real sizes, so the getBottom and getHeight used for
        // the scroll below are not all zero.
        layOut(root, 1920);
        NestedScrollView scroll = page.findViewById(R.id.nested);
        // This is the furthest scroll the view allows: with content 3000 tall in a view 1800 high,
        // scrollY becomes 1200.
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
        // What the window does on its next frame after a scroll (Robolectric draws no frames).
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Runs whatever the scroll listeners posted to the main thread before the caller starts
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Position counts visible rows from the top, newest first, so 0 opens item 14 and 1 opens item
     * 13, as the tests show.
     */
    private static NewsDetailFactoryActivity openRow(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.recycle_news);
        rowTexts(list, R.id.text_title);
        list.getChildAt(position).findViewById(R.id.cardview_news).performClick();
        // next gives the activity that home asked to start, built so the test can use it.
        NewsDetailFactoryActivity page = next(home, NewsDetailFactoryActivity.class);
        // A non-empty story text marks the page's detail request as answered.
        waitFor(() -> !text(page, R.id.text_descrption).isEmpty());
        return page;
    }

    /**
     * The comment bodies of the page's comment list, in the order shown.
     */
    private static List<String> comments(NewsDetailFactoryActivity page) {
        return rowTexts(page.findViewById(R.id.mRecycle), R.id.text_desc);
    }

    @Test
    public void newsTabListsAndPagesNewsAndInformation() {
        HomeActivity home = newsTab();
        RecyclerView list = home.findViewById(R.id.recycle_news);
        // Newest first: item 14 heads the list.
        assertEquals("Industry news 14: new factories open", rowTexts(list, R.id.text_title).get(0));
        home.findViewById(R.id.radio_info).performClick();
        waitFor(() -> rowTexts(list, R.id.text_title).get(0).equals("Information 14: how to export your goods"));

        // Back to the news already listed: its next page is news, not information.
        home.findViewById(R.id.radio_news).performClick();
        // Fourteen news items exist, so the second page adds four and row 13 is the oldest, item
        // 1.
        scrollToEnd(list);
        waitFor(() -> count(list) == 14);
        assertEquals("Industry news 1: new factories open", rowTexts(list, R.id.text_title).get(13));

        // The information list, left at its first page, still pages.
        home.findViewById(R.id.radio_info).performClick();
        // Switching back shows the information list's own ten rows, untouched by the news paging
        // just done.
        assertEquals(10, count(list));
        scrollToEnd(list);
        waitFor(() -> count(list) == 14);
        assertEquals("Information 1: how to export your goods", rowTexts(list, R.id.text_title).get(13));
    }

    @Test
    public void newsPageShowsTheStoryAndKeepsAPostedComment() {
        // Logged in before the page opens, so the send below posts instead of asking for a login.
        logInAsSara();
        HomeActivity home = newsTab();
        NewsDetailFactoryActivity page = openRow(home, 1);
        assertEquals("Industry news 13: new factories open", text(page, R.id.text_title));
        assertEquals("Industry news 13: new factories open. Full story text for item 13.", text(page, R.id.text_descrption));
        // The source line shows the app's own name.
        assertEquals(page.getString(R.string.app_name), text(page, R.id.text_name));
        assertEquals("https://news.example/item-13", text(page, R.id.news_link));
        // The image slider for this item holds two pages.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(comments(page).isEmpty());

        ((EditText) page.findViewById(R.id.edit_text_comment)).setText("Good to hear");
        click(page, R.id.image_send_comment);
        waitFor(() -> comments(page).size() == 1);
        assertEquals("Good to hear", comments(page).get(0));
        assertEquals("Sara Ali", rowTexts(page.findViewById(R.id.mRecycle), R.id.text_name).get(0));
        // A posted comment clears the input field.
        assertEquals("", text(page, R.id.edit_text_comment));
        // The newest row of the comments table is the one just posted, tied to news 13 and to
        // Sara's name.
        JsonObject stored = server.table("comments").get(server.table("comments").size() - 1);
        assertEquals(13, stored.get("news_id").getAsInt());
        assertEquals("Sara Ali", stored.get("name").getAsString());

        // A second page built from the same intent lists the comment again, so it comes back from
        // the server and not only from the first page's local list.
        NewsDetailFactoryActivity again = Robolectric.buildActivity(NewsDetailFactoryActivity.class, page.getIntent()).setup().get();
        waitFor(() -> comments(again).size() == 1);
        assertEquals("Good to hear", comments(again).get(0));
        assertEquals("Sara Ali", rowTexts(again.findViewById(R.id.mRecycle), R.id.text_name).get(0));
    }

    @Test
    public void commentsLoadMoreWhenThePageIsScrolledToItsEnd() {
        NewsDetailFactoryActivity page = openRow(newsTab(), 0);
        // Item 14 has no link, so its link view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.news_link).getVisibility());
        // Item 14 has twelve comments on the server; the first request lists ten of them.
        waitFor(() -> comments(page).size() == 10);
        assertEquals("Comment 1 on this story", comments(page).get(0));

        scrollPageToBottom(page);
        waitFor(() -> comments(page).size() == 12);
        assertEquals("Comment 12 on this story", comments(page).get(11));

        // With all twelve listed, reaching the bottom again sends no further news-info request.
        long asked = requests("news-info");
        scrollPageToBottom(page);
        settle();
        assertEquals(asked, requests("news-info"));
        assertEquals(12, comments(page).size());
    }

    @Test
    public void aGuestIsAskedToLogInAndAnEmptyCommentIsRefused() {
        NewsDetailFactoryActivity page = openRow(newsTab(), 0);
        ((EditText) page.findViewById(R.id.edit_text_comment)).setText("Hello");
        click(page, R.id.image_send_comment);
        // No one is logged in, so sending asks for a login first.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(page.getString(R.string.login_required), shadowOf(alert).getMessage().toString());
        // The positive button starts the login screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Logged in now, the empty text is refused by the page itself with a toast.
        logInAsSara();
        ((EditText) page.findViewById(R.id.edit_text_comment)).setText("");
        click(page, R.id.image_send_comment);
        assertEquals(page.getString(R.string.r_comment), ShadowToast.getTextOfLatestToast());

        settle();
        // Neither refused send reached the server: no postComment request, and the table still
        // holds its twelve seeded comments.
        assertEquals(0, requests("postComment"));
        assertEquals(12, server.table("comments").size());
    }

    @Test
    public void searchListsOnlyMatchingNewsOrInformation() {
        HomeActivity home = newsTab();
        // Search opens from the toolbar menu while the News tab is active, so it searches news.
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchNewsActivity search = next(home, SearchNewsActivity.class);
        RecyclerView results = search.findViewById(R.id.mrecycle_search);
        // "news 1" matches items 1 and 10 to 14, six results.
        search(search, "news 1");
        waitFor(() -> count(results) == 6);
        for (String title : rowTexts(results, R.id.text_title)) assertTrue(title, title.startsWith("Industry news 1"));

        // Matching ignores case: "INDUSTRY" finds all fourteen news, listed ten and then paged to
        // fourteen.
        search(search, "INDUSTRY");
        waitFor(() -> count(results) == 10);
        scrollToEnd(results);
        waitFor(() -> count(results) == 14);

        home.findViewById(R.id.radio_info).performClick();
        shadowOf(home).clickMenuItem(R.id.action_search);
        // Opened from the Information tab, the search screen searches information instead.
        SearchNewsActivity infoSearch = next(home, SearchNewsActivity.class);
        RecyclerView infoResults = infoSearch.findViewById(R.id.mrecycle_search);
        ((EditText) infoSearch.findViewById(R.id.edit_search)).setText("export");
        click(infoSearch, R.id.image_search);
        waitFor(() -> count(infoResults) == 10);
        // Results come newest first, as in the lists.
        assertTrue(rowTexts(infoResults, R.id.text_title).get(0).startsWith("Information 14"));
    }

    @Test
    public void aNewsItemWithoutAnImageShowsNoOtherItemsPicture() {
        // The oldest news, listed last, has no picture; its row reuses one that showed a picture.
        server.find("news", 1).addProperty("image", "");
        HomeActivity home = newsTab();
        RecyclerView list = home.findViewById(R.id.recycle_news);
        scrollToEnd(list);
        // Waiting for the top row's picture makes sure pictures have loaded before the recycled
        // last row is checked.
        waitFor(() -> count(list) == 14 && ((ImageView) list.getChildAt(0).findViewById(R.id.image_news)).getDrawable() != null);
        scrollToEnd(list);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Industry news 1: new factories open", ((TextView) last.findViewById(R.id.text_title)).getText().toString());
        // No drawable means binding a row without an image clears whatever picture the reused view
        // held.
        assertNull(((ImageView) last.findViewById(R.id.image_news)).getDrawable());
    }

    @Test
    public void aFailedNewsListStopsTheSpinnerAndTheTabsStillSwitch() throws Exception {
        // A row without its date: the server answers the news list with an error.
        server.find("news", 14).remove("created_at");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.news);
        settle();
        RecyclerView list = home.findViewById(R.id.recycle_news);
        // A refresh of the failing list has to end its spinner; the tab switches after it must
        // still work.
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        home.findViewById(R.id.radio_info).performClick();
        waitFor(() -> count(list) == 10);
        home.findViewById(R.id.radio_news).performClick();
        scrollToEnd(list);
        // The information list loaded once; scrolling the failed news list did not fetch
        // information again.
        assertEquals(1, requests("information"));
    }

    @Test
    public void theSliderTimerStopsWithThePage() throws Exception {
        // Timers running before the page, so the count can be compared once it is gone.
        long before = timers();
        ActivityController<NewsDetailFactoryActivity> page = Robolectric.buildActivity(NewsDetailFactoryActivity.class,
                new Intent().putExtra("id", 14)).setup();
        waitFor(() -> !text(page.get(), R.id.text_descrption).isEmpty());
        // A refresh starts the slider's timer again; leaving the page ends it.
        pullToRefresh(page.get().findViewById(R.id.loading_old_data));
        // A refresh that the server refuses, the item being gone, ends its spinner too.
        server.table("news").remove(server.find("news", 14));
        // This refresh fails, since item 14 was just deleted from the server.
        pullToRefresh(page.get().findViewById(R.id.loading_old_data));
        page.destroy();
        // Polled rather than asserted at once, as timer cancellation can land after destroy
        // returns.
        waitFor(() -> timers() == before);
    }
}
