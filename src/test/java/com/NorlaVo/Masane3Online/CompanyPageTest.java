/*
 * Robolectric tests for the factory and supplier pages, reached three ways: by tapping a Home list
 * row, by building the page directly with name and id extras, or by a VIEW intent carrying a share
 * link whose slug names the company. Each test waits for a reply to be handled, then taps tabs and
 * buttons and checks the visible rows against fixed texts or against the stub server's seed
 * tables. The stub server's tables are the state every test shares; tests read them to prove that
 * follows, likes and cart entries reached the server. Follow, like and cart need a logged-in user,
 * so those tests log in before opening a page.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewpager.widget.ViewPager;

import com.NorlaVo.Masane3Online.Activity.CompanyProudctActivity;
import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.FullImageActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.JobActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Fragment.GallarySuplierFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Factory page, supplier page (also by its share link), a company's products and its jobs. */
public class CompanyPageTest extends AppTest {

    /** Supplier 15's news, newest first. */
    private static final List<String> NEWS_15 = Arrays.asList("Delta Grain Traders lower prices", "Delta Grain Traders add a new warehouse");

    /**
     * Waits until the list shows rows, then lays it out at a height of 20000, so that later
     * lookups by adapter position find rows beyond the first screen.
     */
    private static RecyclerView list(Activity activity, int listId) {
        RecyclerView list = showsRows(activity, listId);
        layOut(list, 20000);
        return list;
    }

    /** The page of the company at this row of a Home list, opened as the list opens it (for a result). */
    private static <T extends Activity> T openFromHome(HomeActivity home, int listId, int position, Class<T> type, Intent[] started) {
        // The started intent goes out through started[0] as well as being used here, so the caller
        // can later hand the page's result back to Home as the answer to that same intent.
        tapRow(list(home, listId), position, R.id.cardview_factory);
        started[0] = shadowOf(home).getNextStartedActivity();
        // Failing here means the row opened a different page, which is clearer than an error later
        // from a page of the wrong type.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The page is built from the intent Home sent, so it reads the same extras the list
        // passed.
        T page = Robolectric.buildActivity(type, started[0]).setup().get();
        // A non-empty name means the company's reply has been handled and the page is filled.
        waitFor(() -> text(page, R.id.text_factory_name).length() > 0);
        return page;
    }

    /** The names (products) or titles (jobs) of a company's rows in the seed. */
    private static List<String> seed(String table, int companyId) {
        // Rows keep the seed table's order, so callers can compare them as a list with what the
        // screen shows in order.
        List<String> values = new ArrayList<>();
        for (JsonObject row : server.table(table)) {
            // Jobs are matched by their title and every other table by its name; for example,
            // seed("jobs", 1) gives the titles of the jobs whose company_id is 1.
            if (StubServer.intOf(row, "company_id") == companyId) values.add(StubServer.strOf(row, table.equals("jobs") ? "title" : "name"));
        }
        return values;
    }

    @Test
    public void factoryPageShowsAboutPhonesGalleryNewsAndFollowReturnsToTheList() {
        // Follow needs a logged-in user; a guest would get the login alert and no request would be
        // sent.
        logInAsSara();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A one-slot array lets openFromHome return the page and still pass out the intent it
        // captured.
        Intent[] started = new Intent[1];
        FactoryDetailActivity page = openFromHome(home, R.id.recycle_factory, 0, FactoryDetailActivity.class, started);
        assertEquals("Nile Dairy Factory", text(page, R.id.text_factory_name));
        assertEquals("Nile Dairy Factory", page.mTextToolTile.getText().toString());
        // The link path starts with "ar" because this class saves no locale, and the app starts in
        // Arabic.
        assertEquals(StubServer.SHARE_HOST + "ar/factory/nile-dairy", page.share_link);

        // Phones dialog lists every number.
        click(page, R.id.image_call);
        Dialog phones = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("0223400001", "01000000001"), rowTexts(phones.findViewById(R.id.recycler_view), R.id.name));

        // Follow on the page; the server holds it and the list shows it on return.
        click(page, R.id.text_follow);
        waitFor(() -> text(page, R.id.text_follow).equals(page.getString(R.string.un_follow)));
        assertEquals(1, server.table("follows").size());
        page.onBackPressed();
        // Feeds the page's result code and intent back to Home as the result for the captured
        // intent; the next line checks that Home updated row 0 from that result.
        shadowOf(home).receiveResult(started[0], shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(home.getString(R.string.un_follow), rowTexts(home.findViewById(R.id.recycle_factory), R.id.text_follow).get(0));

        // Gallery: a tap opens the full image pager over the gallery.
        click(page, R.id.radio_image);
        RecyclerView gallery = list(page, R.id.recycle_gallary);
        // 10 images make rows of 3, 3, 3 and 1: a full row's view bound to the last row keeps no image in its empty slots.
        View row = gallery.findViewHolderForAdapterPosition(1).itemView;
        // Images load asynchronously, so this polls with 250 ms of idle time each round until the
        // second row has its first image, proving the view holds a picture before it is rebound.
        waitFor(() -> { idleFor(250); return ((ImageView) row.findViewById(R.id.image_gallary)).getDrawable() != null; });
        ((RecyclerView.Adapter) gallery.getAdapter()).bindViewHolder(gallery.getChildViewHolder(row), 3);
        assertNull(((ImageView) row.findViewById(R.id.image_gallary)).getDrawable());
        assertNull(((ImageView) row.findViewById(R.id.image_gallary1)).getDrawable());
        // Tapping one image opens the pager over the whole gallery, so its count is 10, not the
        // three images of that row.
        gallery.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_gallary2).performClick();
        FullImageActivity full = next(page, FullImageActivity.class);
        assertEquals(10, ((ViewPager) full.findViewById(R.id.pager)).getAdapter().getCount());

        // News: the factory's own news.
        click(page, R.id.radio_news);
        assertEquals(Arrays.asList("Nile Dairy wins a quality award", "Nile Dairy opens a new line"), rowTexts(list(page, R.id.recycle_news), R.id.text_title));
    }

    @Test
    public void galleryPagesOnScrollAndShowsTheNextPage() {
        // Built straight from extras with no Home list behind it, so no result needs to be
        // returned.
        FactoryDetailActivity page = Robolectric.buildActivity(FactoryDetailActivity.class,
                new Intent().putExtra("name", "Nile Dairy Factory").putExtra("id", 1)).setup().get();
        click(page, R.id.radio_image);
        RecyclerView gallery = list(page, R.id.recycle_gallary);
        // A 300-pixel-tall layout lets the large scroll reach the end of the first page and ask
        // for the next.
        layOut(gallery, 300);
        gallery.scrollBy(0, 5000);
        // Two gallery requests means page 1 plus the one page the scroll asked for.
        waitFor(() -> requests("factory-galleries") == 2);
        waitFor(() -> true);
        // 12 images in rows of three: the last row is full once page 2 is in.
        layOut(gallery, 20000);
        gallery.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image_gallary1).performClick();
        FullImageActivity full = next(page, FullImageActivity.class);
        assertEquals(12, ((ViewPager) full.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void supplierPageShowsAboutGalleryAndNews() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.suppliers);
        Intent[] started = new Intent[1];
        SuplierDetailActivity page = openFromHome(home, R.id.recycle_supplier, 0, SuplierDetailActivity.class, started);
        assertEquals("Delta Grain Traders", text(page, R.id.text_factory_name));

        // A suggestion (another supplier of the same category) opens its supplier page.
        RecyclerView suggestions = list(page, R.id.suggestions_recycle);
        // The name is read before the tap so the new page can be matched against it once it loads.
        String suggested = rowTexts(suggestions, R.id.suggestion_name).get(0);
        tapRow(suggestions, 0, R.id.suggestion_image);
        SuplierDetailActivity other = next(page, SuplierDetailActivity.class);
        waitFor(() -> text(other, R.id.text_factory_name).equals(suggested));

        // These taps go to the first supplier page, which stays usable after the suggestion opened
        // another one on top of it.
        click(page, R.id.radio_image);
        assertEquals(4, list(page, R.id.recycle_gallary).getAdapter().getItemCount());
        click(page, R.id.radio_news);
        assertEquals(NEWS_15, rowTexts(list(page, R.id.recycle_news), R.id.text_title));
    }

    /** After a rotation the tabs show and hide the fragments the page restored. */
    @Test
    public void supplierTabsSwitchAfterRotation() {
        // The controller is kept so recreate() can rebuild the same page as a rotation does.
        ActivityController<SuplierDetailActivity> controller = Robolectric.buildActivity(SuplierDetailActivity.class,
                new Intent().putExtra("name", "Delta Grain Traders").putExtra("id", 15)).setup();
        // Switching to the gallery before the rebuild makes the restored page hold a gallery
        // fragment that the news tab must then hide.
        click(controller.get(), R.id.radio_image);
        SuplierDetailActivity page = controller.recreate().get();
        click(page, R.id.radio_news);
        assertEquals(NEWS_15, rowTexts(list(page, R.id.recycle_news), R.id.text_title));
        // Fragments are looked up by their class name as tag; the restored gallery fragment must
        // be hidden, not merely covered, once news is selected.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag(GallarySuplierFragment.class.getName()).isHidden());
    }

    /** Share links open pages by slug; the page's tabs and its follow take the company the slug named. */
    @Test
    public void shareLinksOpenPagesBySlug() {
        logInAsSara();
        // The slug alone identifies the supplier; no id extra is passed.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.SHARE_HOST + "en/supplier/delta-grain-traders"));
        SuplierDetailActivity page = Robolectric.buildActivity(SuplierDetailActivity.class, link).setup().get();
        waitFor(() -> text(page, R.id.text_factory_name).length() > 0);
        assertEquals("Delta Grain Traders", page.mTextToolTile.getText().toString());
        // The id the slug resolved to is the one the news and follow requests below must use,
        // which NEWS_15 confirms.
        assertEquals(15, page.companyId);

        // The other tabs load the company the slug named.
        click(page, R.id.radio_news);
        assertEquals(NEWS_15, rowTexts(list(page, R.id.recycle_news), R.id.text_title));
        click(page, R.id.text_follow);
        waitFor(() -> text(page, R.id.text_follow).equals(page.getString(R.string.un_follow)));

        Intent factoryLink = new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.SHARE_HOST + "en/factory/delta-bakery"));
        FactoryDetailActivity factory = Robolectric.buildActivity(FactoryDetailActivity.class, factoryLink).setup().get();
        // The slug is resolved by a request, so the test waits for the page to learn id 2 before
        // tapping follow.
        waitFor(() -> factory.companyId == 2);
        assertEquals("Delta Bakery Works", text(factory, R.id.text_factory_name));
        click(factory, R.id.text_follow);
        waitFor(() -> text(factory, R.id.text_follow).equals(factory.getString(R.string.un_follow)));
        // The supplier followed earlier stays held while the factory's follow is added after it.
        assertEquals(Arrays.asList(15, 2), held("follows"));
        click(factory, R.id.text_follow);
        waitFor(() -> text(factory, R.id.text_follow).equals(factory.getString(R.string.follow)));
        // Unfollowing the factory removes only its own follow.
        assertEquals(Arrays.asList(15), held("follows"));
    }

    @Test
    public void companyProductsListLikeAndCart() {
        // Like and cart need a logged-in user.
        logInAsSara();
        FactoryDetailActivity page = Robolectric.buildActivity(FactoryDetailActivity.class,
                new Intent().putExtra("name", "Nile Dairy Factory").putExtra("id", 1)).setup().get();
        waitFor(() -> text(page, R.id.text_factory_name).length() > 0);
        click(page, R.id.button_product);
        CompanyProudctActivity products = next(page, CompanyProudctActivity.class);
        RecyclerView grid = list(products, R.id.mrecycle_proudct);
        // The grid lists company 1's products in the seed's order.
        assertEquals(seed("products", 1), rowTexts(grid, R.id.text_name));

        tapRow(grid, 0, R.id.image_fav);
        waitFor(() -> server.table("likes").size() == 1);
        tapRow(grid, 0, R.id.image_cart);
        waitFor(() -> server.table("cart").size() == 1);
        waitFor(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        // After a like and an add to cart, the first row's icons switch to the liked and in-cart
        // drawables.
        assertEquals(R.drawable.ic_like, shadowOf(((ImageView) row.findViewById(R.id.image_fav)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_shopping_cart, shadowOf(((ImageView) row.findViewById(R.id.image_cart)).getDrawable()).getCreatedFromResId());
        // The cart entry names product 1, the product of the first row tapped.
        assertEquals(1, StubServer.intOf(server.table("cart").get(0), "product_id"));
    }

    @Test
    public void companyJobsList() {
        FactoryDetailActivity page = Robolectric.buildActivity(FactoryDetailActivity.class,
                new Intent().putExtra("name", "Nile Dairy Factory").putExtra("id", 1)).setup().get();
        waitFor(() -> text(page, R.id.text_factory_name).length() > 0);
        click(page, R.id.button_jop);
        JobActivity jobs = next(page, JobActivity.class);
        assertEquals(seed("jobs", 1), rowTexts(list(jobs, R.id.mrecycle_job), R.id.text_jop_name));
    }

    @Test
    public void unknownCompanyShowsTheServersMessage() throws Exception {
        // Id 999 has no company in the seed, so the server answers with its not-found message.
        FactoryDetailActivity factory = Robolectric.buildActivity(FactoryDetailActivity.class, new Intent().putExtra("name", "").putExtra("id", 999)).setup().get();
        waitFor(() -> "Factory not found".equals(ShadowToast.getTextOfLatestToast()));
        // With no company loaded, taps do nothing, and a refused gallery refresh stops its spinner.
        click(factory, R.id.button_product);
        // With no company loaded, the products button starts no page.
        assertNull(shadowOf(factory).getNextStartedActivity());
        click(factory, R.id.radio_image);
        // The gallery list sits inside the swipe layout, so its parent is the view that is pulled.
        pullToRefresh((SwipeRefreshLayout) factory.findViewById(R.id.recycle_gallary).getParent());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.SHARE_HOST + "en/supplier/no-such-supplier"));
        SuplierDetailActivity supplier = Robolectric.buildActivity(SuplierDetailActivity.class, link).setup().get();
        waitFor(() -> "Supplier not found".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping call on a supplier that failed to load must not throw; the test passes if the
        // tap returns.
        click(supplier, R.id.image_call);
    }

    @Test
    public void aFailedNewsRefreshStopsTheSpinner() throws Exception {
        FactoryDetailActivity page = Robolectric.buildActivity(FactoryDetailActivity.class,
                new Intent().putExtra("name", "Nile Dairy Factory").putExtra("id", 1)).setup().get();
        click(page, R.id.radio_news);
        RecyclerView news = list(page, R.id.recycle_news);
        // Removing company 1 after the news has loaded makes the refresh's request fail with the
        // not-found message.
        server.table("companies").remove(server.find("companies", 1));
        pullToRefresh((SwipeRefreshLayout) news.getParent());
        assertEquals("Factory not found", ShadowToast.getTextOfLatestToast());
    }
}
