/*
 * Robolectric tests of checkout from cart to placed order, paid in cash or by card, plus the
 * orders list, the order detail and the refusals of the delivery form and payment screen. login,
 * filledCart, checkout and ordersAfter run in that order, each handing its screen to the next: a
 * logged-in user, a cart of two Fresh Milk and one White Cheese, the delivery form and review,
 * then the payment screen, and finally the orders list and detail of the order placed. The numbers
 * throughout follow from that cart: subtotal 67.5, delivery 30, total 97.5, three items. payByCard
 * plays the card page, and tests check the server's orders and payments tables after each path.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CartActivity;
import com.NorlaVo.Masane3Online.Activity.ContinuePurchaseActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.LoginActivity;
import com.NorlaVo.Masane3Online.Activity.OrderActivity;
import com.NorlaVo.Masane3Online.Activity.OrderDetailActivity;
import com.NorlaVo.Masane3Online.Activity.PaymentActivity;
import com.NorlaVo.Masane3Online.Activity.TermsActivity;
import com.NorlaVo.Masane3Online.Activity.VerifyOrderActivity;
import com.NorlaVo.Masane3Online.Activity.WebViewActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Checkout with cash, checkout with card, orders and order detail. */
public class OrderTest extends AppTest {

    /** Logs in as Sara through the login screen, with the guest token the app holds. */
    private static void login() {
        // The login screen logs in using the guest token the app already holds, so one is saved
        // first.
        ResourceUtil.saveToken(server.newToken(), RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login_email_phone, "sara@example.com");
        type(login, R.id.edit_login_password, "secret1");
        click(login, R.id.btn_user_login);
        // The login screen closing marks a successful login.
        waitFor(login::isFinishing);
    }

    /** Puts two products in the cart from the shop tab, Fresh Milk twice, and opens the cart. */
    private static CartActivity filledCart() {
        // The from_shop extra opens home on its shop tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from_shop", true)).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycle_shop);
        waitFor(() -> count(grid) > 0);
        tap(row(grid, R.id.text_name, "Fresh Milk 1L"), R.id.image_cart);
        // Each cart tap adds one line to the stored cart, so waiting for its size confirms the add
        // reached storage.
        waitFor(() -> held("cart").size() == 1);
        tap(row(grid, R.id.text_name, "White Cheese 500g"), R.id.image_cart);
        waitFor(() -> held("cart").size() == 2);
        shadowOf(home).clickMenuItem(R.id.action_cart);
        CartActivity cart = next(home, CartActivity.class);
        RecyclerView lines = cart.findViewById(R.id.mrecycle_cart);
        waitFor(() -> count(lines) == 2);
        // Raising Fresh Milk to two makes the cart two milk and one cheese, totalling 67.5.
        tap(row(lines, R.id.text_product_name, "Fresh Milk 1L"), R.id.image_increase);
        // Prices show as the number followed by the currency string eg.
        waitFor(() -> text(cart, R.id.text_price_total).equals("67.5" + cart.getString(R.string.eg)));
        return cart;
    }

    /** From the cart: the delivery form, the review of the cart and address, then the payment screen. */
    private static PaymentActivity checkout(CartActivity cart) {
        click(cart, R.id.btn_continue);
        ContinuePurchaseActivity form = next(cart, ContinuePurchaseActivity.class);
        type(form, R.id.edit_text_name, "Sara Ali");
        type(form, R.id.edit_text_region, "Maadi");
        type(form, R.id.edit_text_country, "Cairo");
        type(form, R.id.edit_text_mobile, "01000000001");
        type(form, R.id.edit_text_addresse, "12 Nile St");
        click(form, R.id.btn_continue);
        VerifyOrderActivity review = next(form, VerifyOrderActivity.class);
        String eg = review.getString(R.string.eg);
        // The review shows the 67.5 subtotal, 30 for delivery and 97.5 in all, that is 67.5 + 30.
        waitFor(() -> text(review, R.id.text_order_total).equals("67.5" + eg));
        assertEquals("97.5" + eg, text(review, R.id.text_order_all));
        assertEquals("30" + eg, text(review, R.id.text_order_delivery));
        assertEquals("12 Nile St", text(review, R.id.text_addresse));
        assertEquals(Arrays.asList("Fresh Milk 1L", "White Cheese 500g"), rowTexts(review.findViewById(R.id.recrycle_detail), R.id.text_product_name));
        click(review, R.id.btn_continue);
        return next(review, PaymentActivity.class);
    }

    /** The order placed: the payment screen closed onto the orders list, whose newest row is opened. */
    private static OrderDetailActivity ordersAfter(PaymentActivity pay, String payment) {
        // The payment screen closing marks the order as placed.
        waitFor(pay::isFinishing);
        OrderActivity orders = next(pay, OrderActivity.class);
        // The from_pay extra tells the orders list it was opened after paying.
        assertTrue(orders.getIntent().getBooleanExtra("from_pay", false));
        RecyclerView list = orders.findViewById(R.id.mrecycle_order);
        waitFor(() -> count(list) == 1);
        assertEquals(Arrays.asList("97.5" + orders.getString(R.string.eg)), rowTexts(list, R.id.text_order_delivery));
        assertEquals(Arrays.asList(payment), rowTexts(list, R.id.text_order_pay));
        // Three items: two Fresh Milk plus one White Cheese.
        assertEquals(Arrays.asList("3"), rowTexts(list, R.id.text_order_count));
        list.getChildAt(0).findViewById(R.id.cardview_order).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        RecyclerView products = detail.findViewById(R.id.recrycle_detail);
        waitFor(() -> count(products) == 2);
        String eg = detail.getString(R.string.eg);
        assertEquals("12 Nile St", text(detail, R.id.text_addresse));
        assertEquals("Cairo", text(detail, R.id.text_country));
        assertEquals("Maadi", text(detail, R.id.text_region));
        assertEquals(payment, text(detail, R.id.text_order_pay));
        assertEquals("67.5" + eg, text(detail, R.id.text_order_total));
        assertEquals(Arrays.asList("Fresh Milk 1L", "White Cheese 500g"), rowTexts(products, R.id.text_product_name));
        // Each quantity reads as the quantity label followed by the count, so 2 for milk and 1 for
        // cheese.
        assertEquals(Arrays.asList(detail.getString(R.string.quantity) + 2, detail.getString(R.string.quantity) + 1),
                rowTexts(products, R.id.text_quantity));
        // Placing the order empties the stored cart.
        assertTrue(held("cart").isEmpty());
        return detail;
    }

    @Test
    public void cashCheckoutPlacesTheOrderAndEmptiesTheCart() {
        login();
        PaymentActivity pay = checkout(filledCart());

        // The policy row starts the terms screen with from_pay; it is built here from that intent.
        click(pay, R.id.lin_policy);
        Intent terms = shadowOf(pay).getNextStartedActivity();
        assertTrue(terms.getBooleanExtra("from_pay", false));
        TermsActivity policy = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        waitFor(() -> !text(policy, R.id.terms).isEmpty());
        // Opened from payment, the terms screen shows the info row's return_policy_ar text.
        assertEquals(StubServer.strOf(server.table("info").get(0), "return_policy_ar"), text(policy, R.id.terms));

        ((CheckBox) pay.findViewById(R.id.check_policy)).setChecked(true);
        // Cash is the preselected way to pay.
        assertTrue(((RadioButton) pay.findViewById(R.id.radio_cash)).isChecked());
        click(pay, R.id.btn_pay);
        ordersAfter(pay, pay.getString(R.string.cash));

        JsonObject order = server.find("orders", 1);
        // Payment "0" marks a cash order, and no online payment was requested for it.
        assertEquals("0", StubServer.strOf(order, "payment"));
        assertEquals("Sara Ali", StubServer.strOf(order, "name"));
        assertEquals("01000000001", StubServer.strOf(order, "phone"));
        assertFalse(server.requests().contains("online-payment"));
    }

    @Test
    public void cardCheckoutPlacesTheOrderOnlyOnceThePaymentIsPaid() throws Exception {
        login();
        PaymentActivity pay = checkout(filledCart());
        payByCard(pay, false);
        // An unpaid card attempt ends in this toast, keeps the payment screen open and leaves the
        // two cart lines.
        waitFor(() -> "لم تكتمل عملية الدفع".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(2, held("cart").size());

        payByCard(pay, true);
        ordersAfter(pay, pay.getString(R.string.visa));
        JsonObject order = server.find("orders", 1);
        // Each card attempt adds a payment row, so row 1 belongs to the second, paid attempt.
        JsonObject payment = server.table("payments").get(1);
        assertEquals("1", StubServer.strOf(order, "payment"));
        // The order carries the paid payment's oid and tref.
        assertEquals(StubServer.strOf(payment, "oid"), StubServer.strOf(order, "oid"));
        assertEquals(StubServer.strOf(payment, "tref"), StubServer.strOf(order, "tref"));
    }

    @Test
    public void ordersListPagesAndOpensTheTappedOrder() {
        login();
        // Rows are added while holding the server's monitor, so other code synchronizing on it
        // cannot read the table halfway.
        synchronized (server) {
            for (int i = 1; i <= 11; i++) {
                // Eleven orders: the first page lists ten and paging adds the eleventh.
                server.table("orders").add(StubServer.obj("id", i, "user_id", 1, "name", "Sara Ali",
                        "street", "Street " + i, "city", "Cairo", "place", "Maadi", "phone", "01000000001", "payment", "0",
                        "sum", 10 * i, "delivery", 30, "total", 10 * i + 30, "quantity", 1, "date", 1700000000 + i,
                        "condition", "Pending", "products", new JsonArray()));
            }
        }
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.mrecycle_order);
        waitFor(() -> count(list) == 10);
        // A scroll far past the content reaches the list's end and asks for the next page.
        list.scrollBy(0, 20000);
        waitFor(() -> count(list) == 11);
        tap(row(list, R.id.text_order_id, "7"), R.id.cardview_order);
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        // The detail shows the tapped order's own street, Street 7.
        waitFor(() -> text(detail, R.id.text_addresse).equals("Street 7"));
    }

    @Test
    public void deliveryFormRefusesAnEmptyField() {
        ContinuePurchaseActivity form = Robolectric.buildActivity(ContinuePurchaseActivity.class).setup().get();
        // An empty form is refused at its first field, the name; with all but the address filled,
        // the address is refused, and no screen is started.
        click(form, R.id.btn_continue);
        assertEquals(form.getString(R.string.r_name), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_text_name, "Sara Ali");
        type(form, R.id.edit_text_region, "Maadi");
        type(form, R.id.edit_text_country, "Cairo");
        type(form, R.id.edit_text_mobile, "01000000001");
        click(form, R.id.btn_continue);
        assertEquals(form.getString(R.string.r_addresse), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void paymentRefusesAnUntickedPolicyAndAnEmptyCart() {
        login();
        // Opened with delivery extras but an empty cart.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("name", "Sara Ali")
                .putExtra("street", "12 Nile St").putExtra("city", "Cairo").putExtra("place", "Maadi")
                .putExtra("phone", "01000000001")).setup().get();
        // An unticked policy is refused before any request is made.
        click(pay, R.id.btn_pay);
        assertEquals(pay.getString(R.string.r_policy), ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(server.requests().contains("makeOrder"));

        ((CheckBox) pay.findViewById(R.id.check_policy)).setChecked(true);
        click(pay, R.id.btn_pay);
        // With the policy ticked, cash payment is refused for the empty cart.
        waitFor(() -> "Your cart is empty".equals(ShadowToast.getTextOfLatestToast()));
        ((RadioButton) pay.findViewById(R.id.radio_viza)).setChecked(true);
        // The toast text is the same as before, so the toast count shows a new one appeared.
        int toasts = ShadowToast.shownToastCount();
        click(pay, R.id.btn_pay);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // Neither refusal created an order or left the payment screen.
        assertTrue(server.table("orders").isEmpty());
    }

    // ---- helpers ----

    /**
     * Pays by card: the app opens the card page, whose pay link is followed here (under Robolectric the WebView
     * loads nothing), then hears that the receipt page finished. When paid, the test first sets the payment
     * "paid" in the server, as the gateway would; the stand-in itself never does.
     */
    private static void payByCard(PaymentActivity pay, boolean paid) throws Exception {
        ((RadioButton) pay.findViewById(R.id.radio_viza)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.check_policy)).setChecked(true);
        click(pay, R.id.btn_pay);
        // A one-slot array lets the polling lambda keep the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started[0]).setup().get();
        WebView page = web.findViewById(R.id.web);
        String link = started[0].getStringExtra("link");
        // The card page loaded the link it was started with.
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        // The pay link's page is fetched and its first link containing "receipt" is picked out.
        Matcher receipt = Pattern.compile("href=\"([^\"]*receipt[^\"]*)\"").matcher(new String(fetch(link), StandardCharsets.UTF_8));
        receipt.find();
        if (paid) {
            synchronized (server) {
                List<JsonObject> payments = server.table("payments");
                // The newest payment row is the one this attempt created.
                payments.get(payments.size() - 1).addProperty("status", "paid");
            }
        }
        // Reporting the receipt page as finished is what makes the card page close with its
        // result.
        shadowOf(page).getWebViewClient().onPageFinished(page, receipt.group(1));
        assertTrue(web.isFinishing());
        // Hands the card page's result back to the payment screen, as returning to it would.
        shadowOf(pay).receiveResult(started[0], shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }
}
