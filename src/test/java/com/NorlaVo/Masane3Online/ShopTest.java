/*
 * Exercises the shop tab, product page, product search, cart and favourites against the test
 * server. Each test builds activities with Robolectric, taps rows found by their text and waits
 * until both the server tables and the shown icons or totals agree. held reads what the server
 * holds for a table and inCart seeds cart rows directly. Intents an activity starts are not
 * followed on their own: a test takes them with getNextStartedActivity or next, builds the next
 * activity from them and hands results back itself. Guest tests also check that only list-loading
 * requests went out.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.NorlaVo.Masane3Online.Activity.CartActivity;
import com.NorlaVo.Masane3Online.Activity.CompanyProudctActivity;
import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.FavouritActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.SearchShopActivity;
import com.NorlaVo.Masane3Online.Activity.ShopDetailActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** Shop tab, product page, product search, cart and favourites. */
public class ShopTest extends AppTest {

    /** Home opened on the shop tab, once its grid shows products. */
    private static HomeActivity shop() {
        // The "from_shop" extra opens Home on the shop tab, not on its default tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from_shop", true)).setup().get();
        // Returns only after the first page has arrived, so callers can look up rows at once.
        waitFor(() -> count(home.findViewById(R.id.recycle_shop)) > 0);
        return home;
    }

    private static int icon(View row, int id) {
        // Compares the drawable's source resource id, so tests can check which icon a row shows,
        // such as ic_like or ic_shopping_cart.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void inCart(int product, int quantity) {
        // Writes straight into the server's cart table under the server's lock, as every other
        // direct table edit in these tests does, for user id 1.
        synchronized (server) {
            server.table("cart").add(StubServer.obj("user_id", 1, "product_id", product, "quantity", quantity));
        }
    }

    @Test
    public void shopTabFiltersByCategoryLikesAndAddsToCart() {
        logInAsSara();
        HomeActivity home = shop();
        RecyclerView grid = home.findViewById(R.id.recycle_shop);
        assertEquals(10, count(grid));

        // Category 4 holds four products, so the ten-row grid shrinks to four.
        filter(home, 4);
        waitFor(() -> count(grid) == 4);
        assertEquals(Arrays.asList("Steel Rod 12mm", "Aluminium Sheet", "Wrench Set", "Hammer"), rowTexts(grid, R.id.text_name));
        // The price text is the price label, the amount and the currency label joined, for example
        // label + "111.5" + currency label for the Hammer.
        assertEquals(home.getString(R.string.price) + "111.5" + home.getString(R.string.eg),
                ((TextView) row(grid, R.id.text_name, "Hammer").findViewById(R.id.text_price)).getText().toString());

        tap(row(grid, R.id.text_name, "Hammer"), R.id.image_fav);
        // Waits for both sides: product 14 is liked on the server, and the Hammer row shows the
        // filled like icon.
        waitFor(() -> held("likes").contains(14)
                && icon(row(grid, R.id.text_name, "Hammer"), R.id.image_fav) == R.drawable.ic_like);
        tap(row(grid, R.id.text_name, "Wrench Set"), R.id.image_cart);
        waitFor(() -> held("cart").contains(13));
        waitFor(() -> icon(row(grid, R.id.text_name, "Wrench Set"), R.id.image_cart) == R.drawable.ic_shopping_cart);

        tap(row(grid, R.id.text_name, "Hammer"), R.id.image_fav);
        // A second tap on the same heart unlikes, so the likes table ends empty.
        waitFor(() -> held("likes").isEmpty());
    }

    @Test
    public void guestGetsLoginAlertAndSendsNothing() {
        HomeActivity home = shop();
        RecyclerView grid = home.findViewById(R.id.recycle_shop);

        tap(row(grid, R.id.text_name, "Fresh Milk 1L"), R.id.image_fav);
        assertLoginAlert(home);
        tap(row(grid, R.id.text_name, "Fresh Milk 1L"), R.id.image_cart);
        assertLoginAlert(home);
        shadowOf(home).clickMenuItem(R.id.action_cart);
        assertLoginAlert(home);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.favourit, 0);
        assertLoginAlert(home);

        // After settling, every request made must be one of the two that load the grid, so no
        // like, cart or favourites call was sent for the guest.
        settle();
        for (String path : server.requests()) {
            assertTrue(path, path.equals("products") || path.equals("product-categories"));
        }
        // None of the four taps may open a screen: each one only shows the login alert.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    private static void assertLoginAlert(Activity activity) {
        assertEquals(activity.getString(R.string.login_required),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clears the remembered dialog, so the next check cannot pass on this same alert.
        ShadowAlertDialog.reset();
    }

    @Test
    public void productPageAddsItAndASimilarProductToTheCart() {
        logInAsSara();
        HomeActivity home = shop();
        RecyclerView grid = home.findViewById(R.id.recycle_shop);
        tap(row(grid, R.id.text_name, "Fresh Milk 1L"), R.id.cardview_shop);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The product page is built from the intent the grid started, so it gets the same product
        // id.
        ShopDetailActivity product = Robolectric.buildActivity(ShopDetailActivity.class, started).setup().get();
        waitFor(() -> text(product, R.id.text_name).equals("Fresh Milk 1L"));

        assertEquals("Fresh Milk 1L", text(product, R.id.toolbar_title));
        assertEquals("Good quality fresh milk 1l from our own line.", text(product, R.id.text_descrption));
        assertEquals(StubServer.strOf(server.find("companies", 1), "name"), text(product, R.id.text_factory_name));
        assertEquals(3, ((ViewPager) product.findViewById(R.id.pager)).getAdapter().getCount());
        RecyclerView similar = product.findViewById(R.id.sim_product);
        assertEquals(Arrays.asList("White Cheese 500g", "Whole Wheat Bread", "Wheat Sack 25kg"), rowTexts(similar, R.id.text_name));

        click(product, R.id.text_cart);
        waitFor(() -> text(product, R.id.text_cart).equals(product.getString(R.string.remove_cart)));
        tap(row(similar, R.id.text_name, "Wheat Sack 25kg"), R.id.image_cart);
        waitFor(() -> icon(row(similar, R.id.text_name, "Wheat Sack 25kg"), R.id.image_cart) == R.drawable.ic_shopping_cart);
        tap(row(similar, R.id.text_name, "White Cheese 500g"), R.id.image_fav);
        waitFor(() -> icon(row(similar, R.id.text_name, "White Cheese 500g"), R.id.image_fav) == R.drawable.ic_like);
        // Product 1 came from the page's own cart button and product 10 from the similar list,
        // while the like went to product 2.
        assertEquals(Arrays.asList(1, 10), held("cart"));
        assertEquals(Arrays.asList(2), held("likes"));

        // Back on the grid, the product's row shows it in the cart.
        product.onBackPressed();
        // Robolectric does not route results by itself, so the page's result intent is handed to
        // Home by hand.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(product).getResultIntent());
        waitFor(() -> icon(row(grid, R.id.text_name, "Fresh Milk 1L"), R.id.image_cart) == R.drawable.ic_shopping_cart);

        // Taking it out again.
        ShopDetailActivity again = Robolectric.buildActivity(ShopDetailActivity.class, started).setup().get();
        waitFor(() -> text(again, R.id.text_cart).equals(again.getString(R.string.remove_cart)));
        click(again, R.id.text_cart);
        waitFor(() -> text(again, R.id.text_cart).equals(again.getString(R.string.add_cart)));
        assertEquals(Arrays.asList(10), held("cart"));
    }

    @Test
    public void sellerOpensTheFactoryOrSupplierPage() {
        // The three arrays pair up by index: product 1 is sold by company 1 and opens the factory
        // page, product 10 by company 15 and opens the supplier page.
        int[] products = {1, 10};
        Class<?>[] pages = {FactoryDetailActivity.class, SuplierDetailActivity.class};
        int[] companies = {1, 15};
        for (int i = 0; i < products.length; i++) {
            ShopDetailActivity product = Robolectric.buildActivity(ShopDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("id", products[i])).setup().get();
            waitFor(() -> !text(product, R.id.text_factory_name).isEmpty());
            String seller = text(product, R.id.text_factory_name);
            click(product, R.id.lin_factory);
            Intent page = shadowOf(product).getNextStartedActivity();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            assertEquals(companies[i], page.getIntExtra("id", 0));
            assertEquals(seller, page.getStringExtra("name"));
        }
    }

    @Test
    public void productsWithoutAPictureShowNoneInReusedRows() {
        synchronized (server) {
            // Clears the picture of every product from 3 to 14, so only products 1 and 2 keep one.
            for (int id = 3; id <= 14; id++) server.find("products", id).addProperty("image", "");
        }
        RecyclerView grid = shop().findViewById(R.id.recycle_shop);
        // A 300 px layout makes only the top rows exist, so the rows shown later at the end are
        // reused ones.
        layOut(grid, 300);
        // Picasso hands decoded pictures over after a delay, which the paused clock runs through.
        waitFor(() -> { idleFor(250); return picture(grid.getChildAt(0)) != null; });
        // After scrolling to the end, the rows are reused ones that may have shown a picture, and
        // each must now show none.
        scrollToEnd(grid);
        layOut(grid, 300);
        for (int i = 0; i < grid.getChildCount(); i++) assertNull(picture(grid.getChildAt(i)));
    }

    private static Drawable picture(View row) {
        return ((ImageView) row.findViewById(R.id.image_shop)).getDrawable();
    }

    @Test
    public void productPageStopsItsBannerTimerWhenClosed() throws Exception {
        // The count is taken before the page opens, so the test does not depend on timers left by
        // other code.
        long before = timers();
        ActivityController<ShopDetailActivity> page = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("id", 1)).setup();
        waitFor(() -> text(page.get(), R.id.text_name).equals("Fresh Milk 1L"));
        // Opening the page adds exactly one timer, for its banner.
        assertEquals(before + 1, timers());
        page.pause().stop().destroy();
        // After destroy the count must fall back to what it was, so the timer was cancelled.
        waitFor(() -> timers() == before);
    }

    @Test
    public void failedRepliesNeitherCrashNorLeaveTheSpinnerRunning() throws Exception {
        logInAsSara();
        // A product no longer sold: its page's buttons do nothing.
        ShopDetailActivity product = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("id", 99)).setup().get();
        waitFor(() -> "Product not found".equals(ShadowToast.getTextOfLatestToast()));
        click(product, R.id.text_cart);
        click(product, R.id.lin_factory);
        // With no product loaded, neither button may start an activity.
        assertNull(shadowOf(product).getNextStartedActivity());

        // Pulled to refresh: the products of a company no longer listed, and the favourites once the session has ended.
        CompanyProudctActivity products = Robolectric.buildActivity(CompanyProudctActivity.class, new Intent().putExtra("id", 99)).setup().get();
        // Company 99 does not exist either; the refresh must complete without a crash.
        pullToRefresh(products.findViewById(R.id.loading_old_data));
        FavouritActivity favourites = Robolectric.buildActivity(FavouritActivity.class).setup().get();
        settle();
        // Binds the app's stored token to 0 on the server, so the favourites refresh after it gets
        // the login toast.
        server.bind(ResourceUtil.getToken(favourites), 0);
        pullToRefresh(favourites.findViewById(R.id.loading_old_data));
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsProductsByName() {
        logInAsSara();
        HomeActivity home = shop();
        shadowOf(home).clickMenuItem(R.id.action_search);
        // next builds the activity that Home started.
        SearchShopActivity search = next(home, SearchShopActivity.class);
        RecyclerView results = search.findViewById(R.id.mrecycle_search);

        ((TextView) search.findViewById(R.id.edit_search)).setText("wheat");
        click(search, R.id.image_search);
        // The lower-case query matches both capitalised names, so the search ignores case.
        waitFor(() -> count(results) == 2);
        assertEquals(Arrays.asList("Whole Wheat Bread", "Wheat Sack 25kg"), rowTexts(results, R.id.text_name));
        tap(row(results, R.id.text_name, "Wheat Sack 25kg"), R.id.image_cart);
        waitFor(() -> icon(row(results, R.id.text_name, "Wheat Sack 25kg"), R.id.image_cart) == R.drawable.ic_shopping_cart);
        assertEquals(Arrays.asList(10), held("cart"));

        ((TextView) search.findViewById(R.id.edit_search)).setText("caviar");
        click(search, R.id.image_search);
        waitFor(() -> count(results) == 0);
        // An empty reply shows the no-data image.
        assertEquals(View.VISIBLE, search.findViewById(R.id.image_no_data).getVisibility());
    }

    @Test
    public void cartChangesQuantitiesAndTotalsFollow() {
        logInAsSara();
        // Seeds products 1 and 2 at one each before the cart opens, so its first load lists both.
        inCart(1, 1);
        inCart(2, 1);
        HomeActivity home = shop();
        shadowOf(home).clickMenuItem(R.id.action_cart);
        CartActivity cart = next(home, CartActivity.class);
        RecyclerView lines = cart.findViewById(R.id.mrecycle_cart);
        String eg = cart.getString(R.string.eg);
        waitFor(() -> count(lines) == 2);
        assertEquals(Arrays.asList("Fresh Milk 1L", "White Cheese 500g"), rowTexts(lines, R.id.text_product_name));
        // Products total 47.5 at one each, and the 30 delivery charge makes 77.5.
        assertEquals("47.5" + eg, text(cart, R.id.text_price_total));
        assertEquals("30" + eg, text(cart, R.id.text_delivery_price));
        assertEquals("77.5" + eg, text(cart, R.id.text_all_price));

        tap(row(lines, R.id.text_product_name, "Fresh Milk 1L"), R.id.image_increase);
        // One more Fresh Milk adds 20 (47.5 to 67.5), so Fresh Milk costs 20 and White Cheese
        // 27.5.
        waitFor(() -> text(cart, R.id.text_price_total).equals("67.5" + eg));
        tap(row(lines, R.id.text_product_name, "Fresh Milk 1L"), R.id.image_increase);
        // A third Fresh Milk makes 3 × 20 + 27.5 = 87.5.
        waitFor(() -> text(cart, R.id.text_price_total).equals("87.5" + eg));
        tap(row(lines, R.id.text_product_name, "Fresh Milk 1L"), R.id.image_decrese);
        // Back to two Fresh Milk: 67.5 + 30 delivery = 97.5 for the full price.
        waitFor(() -> text(cart, R.id.text_all_price).equals("97.5" + eg));
        assertEquals(Arrays.asList("2", "1"), rowTexts(lines, R.id.text_count));

        tap(row(lines, R.id.text_product_name, "White Cheese 500g"), R.id.image_fav);
        waitFor(() -> held("likes").contains(2));
        tap(row(lines, R.id.text_product_name, "White Cheese 500g"), R.id.image_delete);
        waitFor(() -> count(lines) == 1);
        // With White Cheese removed, two Fresh Milk at 20 leave 40.
        assertEquals("40" + eg, text(cart, R.id.text_price_total));
        assertEquals(Arrays.asList(1), held("cart"));
    }

    @Test
    public void quantityNeverGoesBelowOne() {
        logInAsSara();
        inCart(4, 1);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView lines = cart.findViewById(R.id.mrecycle_cart);
        waitFor(() -> count(lines) == 1);
        // The count of requests taken here shows below that the decrease sent nothing.
        int requests = server.requests().size();

        tap(row(lines, R.id.text_product_name, "Cotton T-Shirt"), R.id.image_decrese);
        settle();
        assertEquals(requests, server.requests().size());
        assertEquals(Arrays.asList("1"), rowTexts(lines, R.id.text_count));
        // The minus button keeps its plain ic_minus icon at quantity one.
        assertEquals(R.drawable.ic_minus, icon(lines.getChildAt(0), R.id.image_decrese));
    }

    @Test
    public void emptyCartShowsTheNoDataView() {
        logInAsSara();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> cart.findViewById(R.id.image_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, count(cart.findViewById(R.id.mrecycle_cart)));
        // With no lines, the lin_con block is hidden as well.
        assertEquals(View.GONE, cart.findViewById(R.id.lin_con).getVisibility());
    }

    @Test
    public void favouritesListLikedProductsAndFollowedCompaniesAndDropThem() {
        logInAsSara();
        HomeActivity home = shop();
        RecyclerView grid = home.findViewById(R.id.recycle_shop);
        tap(row(grid, R.id.text_name, "Cotton T-Shirt"), R.id.image_fav);
        waitFor(() -> held("likes").contains(4));
        synchronized (server) {
            // Adds a follow of company 15 straight into the server table, so the favourites list
            // shows one company beside the liked product.
            server.table("follows").add(StubServer.obj("user_id", 1, "company_id", 15));
        }

        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.favourit, 0);
        FavouritActivity favourites = next(home, FavouritActivity.class);
        RecyclerView list = favourites.findViewById(R.id.mrecycle_favourit);
        // Two rows: followed company 15 and liked product 4.
        waitFor(() -> count(list) == 2);
        // A very tall layout makes both rows exist as children, so they can be read by position.
        layOut(list, 20000);
        // The followed company comes first and the liked product second.
        assertEquals(StubServer.strOf(server.find("companies", 15), "name"),
                ((TextView) list.getChildAt(0).findViewById(R.id.text_suplier_name)).getText().toString());
        assertEquals("Cotton T-Shirt", ((TextView) list.getChildAt(1).findViewById(R.id.text_product_name)).getText().toString());

        // Deleting the product row removes the like on the server too.
        tap(list.getChildAt(1), R.id.image_delete);
        waitFor(() -> count(list) == 1 && held("likes").isEmpty());
        layOut(list, 20000);
        // The remaining row is the company, and its follow button unfollows it.
        tap(list.getChildAt(0), R.id.text_follow);
        waitFor(() -> count(list) == 0 && held("follows").isEmpty());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.image_no_data).getVisibility());
    }
}
