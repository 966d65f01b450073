package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Activity.CategoryActivity;
import com.NorlaVo.Masane3Online.Activity.CityActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Model.UserModel;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.androidnetworking.AndroidNetworking;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * Base of the app's tests: one in-process stub server for the whole run, pointed at by the
 * "masane3.base" setting before the app's URLS class loads, and reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("masane3.base", server.base());
        }
        server.reset();
    }

    /**
     * Runs the main looper until the condition holds and every request the app sent is answered and
     * its reply handled (replies arrive on OkHttp threads and are posted to the main looper).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // no call running, then nothing posted: a reply is posted before its call counts as done
            if (condition.getAsBoolean() && running(WebRequestOkHttp3.class) + running(AndroidNetworking.class) == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request the app sent is answered and its reply handled. */
    public static void settle() {
        waitFor(() -> true);
    }

    /** Ends each test with its requests answered, so that no reply lands in the next test. */
    @After
    public void settleRequests() {
        settle();
    }

    private static int running(Class<?> owner) {
        try {
            Field client = owner.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets queued and delayed main-thread work run, such as a splash delay. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts, as the system would, the activity that {@code from} last asked for. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the view out 1080 wide and this tall, as a window would. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Lays the list out and reads the given text view of each row shown. */
    public static List<String> rowTexts(RecyclerView list, int textId) {
        layOut(list, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    public static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** How many requests the app sent to this path. */
    public static int requests(String path) {
        return Collections.frequency(server.requests(), path);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Sara's rows of a table ("likes", "cart", "follows"), as product_id or company_id. */
    public static List<Integer> held(String table) {
        List<Integer> ids = new ArrayList<>();
        synchronized (server) {
            for (JsonObject r : server.table(table)) {
                if (StubServer.intOf(r, "user_id") == 1)
                    ids.add(StubServer.intOf(r, table.equals("follows") ? "company_id" : "product_id"));
            }
        }
        return ids;
    }

    /** Waits until the activity's list shows rows, and returns it. */
    public static RecyclerView showsRows(Activity activity, int listId) {
        waitFor(() -> count(activity.findViewById(listId)) > 0);
        return activity.findViewById(listId);
    }

    /** The row of the list whose text view shows the text. */
    public static View row(RecyclerView list, int textId, String text) {
        int i = rowTexts(list, textId).indexOf(text);
        assertTrue(text + " not listed in " + rowTexts(list, textId), i >= 0);
        return list.getChildAt(i);
    }

    public static void tap(View row, int id) {
        row.findViewById(id).performClick();
    }

    /** Lays the list out and taps the view of the row at position, then waits for any request it sent. */
    public static void tapRow(RecyclerView list, int position, int viewId) {
        layOut(list, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        settle();
    }

    /** Scrolls the list down as far as it goes, as a finger would, and waits for any page asked for. */
    public static void scrollToEnd(RecyclerView list) {
        layOut(list, 300);
        list.scrollBy(0, 100000);
        settle();
    }

    /** The swipe-down gesture's end: the layout hands it to its refresh listener. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitFor(() -> !layout.isRefreshing());
    }

    public static void search(Activity screen, String text) {
        EditText field = screen.findViewById(R.id.edit_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the CityActivity that {@code from} started, taps the row with this text and hands the result back. */
    public static void pick(Activity from, int textId, String entry) {
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        CityActivity picker = next(from, CityActivity.class);
        tap(row(picker.findViewById(R.id.mrecycle), textId, entry), R.id.lin);
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shop's category bar once the categories have arrived, ticks the given ones and taps the filter icon. */
    public static void filter(HomeActivity home, int... ids) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            click(home, R.id.lin_category);
            started[0] = shadowOf(home).getNextStartedActivity();
            return started[0].getSerializableExtra("CityListExtra") != null;
        });
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, started[0]).setup().get();
        RecyclerView list = categories.findViewById(R.id.mrecycle);
        for (int id : ids) {
            // the app's default language is Arabic
            tap(row(list, R.id.txt_category, StubServer.strOf(server.find("product_categories", id), "name_ar")), R.id.lin);
        }
        click(categories, R.id.image_filter);
        shadowOf(home).receiveResult(started[0], Activity.RESULT_OK, shadowOf(categories).getResultIntent());
    }

    /** Files fetched from the stub server, such as uploaded images and CVs. */
    public static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** What LoginActivity's success branch leaves behind: the app's token bound to Sara, and her user. */
    public static void logInAsSara() {
        Context app = RuntimeEnvironment.getApplication();
        String token = server.newToken();
        ResourceUtil.saveToken(token, app);
        server.bind(token, 1);
        SharedPrefManager.getInstance(app).userLogin(new Gson().fromJson(
                "{\"name\":\"Sara Ali\",\"email\":\"sara@example.com\",\"phone\":\"01000000001\",\"image\":\"\"}", UserModel.class));
    }

    /** Live threads of java.util.Timer, such as a page's slider timer. */
    public static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
