/*
 * Collects static helpers used across the app's screens. Every setting lives in one private
 * SharedPreferences file reached through prefs: language code, api_token, notification switch and
 * a fallback device id. The dialog helpers build AlertDialogs that open LoginActivity or start a
 * phone call. countDownStart runs a once-per-second countdown on the main looper, keyed by the
 * view's tag, and the font helpers walk a menu recursively, wrapping each title in a span with the
 * asset font.
 */
package com.NorlaVo.Masane3Online.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.NorlaVo.Masane3Online.Activity.LoginActivity;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide helpers: saved settings (language, token, notifications, device id), common dialogs,
 * date formatting and fonts.
 */
public class ResourceUtil {

    /**
     * The one preferences file that every setting here shares; renaming it leaves the saved
     * language, token and device id behind in the old file.
     */
    private static final String PREFS = "masane3_settings";
    /**
     * Request code sent with the CALL_PHONE request; the activity's onRequestPermissionsResult
     * receives this value back.
     */
    private static final int REQUEST_CALL_PHONE = 1;

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // settings ***********************************************************************************************//

    /** The saved language code, "ar" until another is saved. */
    public static String getCurrentLanguage(Context context) {
        // The default is only returned, not saved, so nothing is written until saveLocale runs.
        return prefs(context).getString("lang", "ar");
    }

    public static void saveLocale(String lang, Context context) {
        // apply() writes to disk in the background and returns at once; a read right after still
        // sees the new value from the in-memory copy.
        prefs(context).edit().putString("lang", lang).apply();
    }

    /** Applies the language to the resources of this context; it does not save it. */
    public static void changeLang(String lang, Context context) {
        // A null or empty code leaves the current locale untouched.
        if (lang == null || lang.equals(""))
            return;
        Locale locale = new Locale(lang);
        // Also changes the JVM default locale, which later String.format and SimpleDateFormat
        // calls without a locale use, including getDate, getCompleteDate and countDownStart below.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration so only the locale changes; views already on screen
        // keep their text until they are created again.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** The saved api_token, "" when there is none yet. */
    public static String getToken(Context context) {
        return prefs(context).getString("api_token", "");
    }

    public static void saveToken(String token, Context context) {
        // Passing null to putString removes the key, after which getToken returns "" again.
        prefs(context).edit().putString("api_token", token).apply();
    }

    public static boolean getNotification(Context context) {
        // Notifications count as on until false is saved.
        return prefs(context).getBoolean("notification", true);
    }

    public static void saveNotification(boolean notification, Context context) {
        prefs(context).edit().putBoolean("notification", notification).apply();
    }

    /** ANDROID_ID, or a random id saved on first use when the system has none. */
    public static String getDeviceId(Context context) {
        // The system id is read first; the saved fallback is used only when it is null or empty.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.equals("")) {
            id = prefs(context).getString("device_id", null);
            // Generated once and stored, so later calls return the same random id until the app's
            // data is cleared.
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs(context).edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    // network and dialogs ***********************************************************************************************//

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline instead of throwing.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // isConnected is false while a network is still connecting, so that case also counts as
        // offline.
        return info != null && info.isConnected();
    }

    public static void showInternetAlert(Context context) {
        // With a null listener the OK button just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_internet)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /** Tells a guest to log in; the positive button opens LoginActivity. */
    public static void showAlertLogin(final BaseActivity activity) {
        // The Cancel button only dismisses the dialog and the current screen stays as it was.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.login_required)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current screen is not finished, so pressing back in LoginActivity
                        // returns to it.
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .setNegativeButton(R.string.pop_cancel, null)
                .show();
    }

    /** Asks before calling; dials directly with CALL_PHONE, otherwise opens the dialer. */
    public static void showAlertCall(final Context context, final String phone) {
        new AlertDialog.Builder(context)
                .setTitle(phone)
                .setMessage(R.string.call_message)
                .setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked when the button is tapped, not when the dialog opens, so a
                        // permission granted in between is used.
                        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED;
                        // ACTION_CALL dials at once and needs CALL_PHONE; ACTION_DIAL only puts
                        // the number into the dialer and works without it.
                        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.pop_cancel, null)
                .show();
    }

    /** Asks for CALL_PHONE when it is not granted yet. */
    public static void requestCallPermission(Activity activity) {
        // Skips the request when the permission is already granted, so repeated calls only prompt
        // while it is missing.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    /**
     * With no drop-down resource set, the ArrayAdapter uses layoutRes for the drop-down rows as
     * well. The adapter keeps this list object, so later changes to it need notifyDataSetChanged
     * to show.
     */
    public static void setSpinnerCustomAdubter(Spinner spinner, ArrayList<String> list, int layoutRes, Context context) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, layoutRes, list);
        spinner.setAdapter(adapter);
    }

    // dates ***********************************************************************************************//

    public static String getCompleteDate(long millis) {
        // hh is the 12-hour clock and a is the AM/PM marker, so a time of 14:05 shows as 02:05 PM
        // in English; the default time zone and locale decide the result.
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(millis));
    }

    public static String getDate(long millis) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis));
    }

    /**
     * Writes the time left until millis into textView every second, and the given formatted date
     * once that time has passed. A later call for the same view (a recycled row) replaces this one.
     */
    public static void countDownStart(final String date, final MyTextView textView, final Context context, final long millis) {
        // Later ticks are posted to the main looper, but the first tick runs at once on the
        // caller's thread, so call this from the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                // The view's tag holds the newest Runnable; an older chain sees a different tag
                // and stops without rescheduling, so a recycled row never runs two countdowns.
                // Anything else that sets this view's tag also ends the countdown.
                if (textView.getTag() != this)
                    return;
                // Stops once the hosting activity is destroyed; a context that is not an Activity
                // skips this check and keeps ticking while the tag matches.
                if (context instanceof Activity && ((Activity) context).isDestroyed())
                    return;
                // Worked out from the clock on each tick instead of counting down, so a late tick
                // does not make the display drift.
                long left = millis - System.currentTimeMillis();
                // Once time is up, the given date is shown and no further tick is posted.
                if (left <= 0) {
                    textView.setText(date);
                    return;
                }
                // E.g. left = 93,784,000 ms gives seconds = 93,784 and days = 1; hours = 7,384 /
                // 3600 = 2, minutes = 184 / 60 = 3 and seconds = 4, so the text is 1, the day
                // string, then " 02:03:04".
                long seconds = left / 1000;
                long days = seconds / 86400;
                // %02d pads each part to two digits; the digits follow the default locale set by
                // changeLang.
                String time = String.format("%02d:%02d:%02d", (seconds % 86400) / 3600, (seconds % 3600) / 60, seconds % 60);
                // The day count appears only when at least one whole day is left; below that only
                // hh:mm:ss is shown.
                textView.setText(days > 0 ? days + context.getString(R.string.day) + " " + time : time);
                // Reschedules itself; the chain ends only through the checks above.
                handler.postDelayed(this, 1000);
            }
        };
        // The tag is set before the first run, so the check at the top passes for this chain and
        // fails for any older one.
        textView.setTag(tick);
        tick.run();
    }

    // fonts ***********************************************************************************************//

    public static void changeMenuFont(NavigationView navigationView, Context context) {
        // font.ttf is loaded from assets on every call, and createFromAsset throws when the file
        // is missing.
        applyFont(navigationView.getMenu(), Typeface.createFromAsset(context.getAssets(), "font.ttf"));
    }

    public static void changebottomnavagationFont(BottomNavigationView bottomNavigationView, Context context) {
        applyFont(bottomNavigationView.getMenu(), Typeface.createFromAsset(context.getAssets(), "font.ttf"));
    }

    /**
     * Recurses into each sub-menu before styling the item's own title; items without a title are
     * left as they are.
     */
    private static void applyFont(Menu menu, Typeface typeface) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu())
                applyFont(item.getSubMenu(), typeface);
            if (item.getTitle() != null) {
                SpannableString title = new SpannableString(item.getTitle());
                // Covers the whole title; INCLUSIVE_INCLUSIVE would also stretch the span over
                // text inserted at either end.
                title.setSpan(new FontSpan(typeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                item.setTitle(title);
            }
        }
    }

    /**
     * Changes only the typeface and keeps the paint's size and colour; as a MetricAffectingSpan it
     * also takes part in measuring the text.
     */
    private static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
