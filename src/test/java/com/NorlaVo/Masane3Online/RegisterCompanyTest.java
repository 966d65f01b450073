/*
 * Drives the company registration form through Robolectric as a user would. open() dismisses the
 * Play services dialog, pickType sets the spinner, choose goes through the list a row opens, fill
 * types the text fields and ticks the terms, and the photo helpers answer camera or gallery
 * intents with small bitmaps. Every helper settles or waits, so the next step sees what the
 * previous pick loaded. A complete form must leave one pending row in company_requests. A refused
 * form must show a toast, stay open and send no registerCompany request.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CityActivity;
import com.NorlaVo.Masane3Online.Activity.RegisterFacActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** A factory or supplier fills the registration form, with a photo and five or more images. */
public class RegisterCompanyTest extends AppTest {

    @Test
    public void registersAFactoryWithFiveImages() throws Exception {
        RegisterFacActivity form = open();
        // Spinner position 1 is sent as type 0, as asserted below; position 2, used in the
        // supplier test, is sent as type 1.
        pickType(form, 1);
        choose(form, R.id.lin_type, "Food");
        choose(form, R.id.lin_sub_type, "Bakery");
        choose(form, R.id.lin_city, "Alexandria");
        fill(form);
        photoFromCamera(form);
        // The main photo is stored under "image", not in the gallery, so these three camera and
        // two gallery images are what make the gallery's five entries.
        for (int i = 0; i < 3; i++) imageFromCamera(form);
        for (int i = 0; i < 2; i++) imageFromGallery(form);

        click(form, R.id.btn_register);
        // Success is recognised only by the form finishing; every assertion below relies on the
        // request having completed by then.
        waitFor(form::isFinishing);

        assertEquals("Your request has been sent and will be reviewed", ShadowToast.getTextOfLatestToast());
        List<JsonObject> pending = server.table("company_requests");
        assertEquals(1, pending.size());
        JsonObject company = pending.get(0);
        assertEquals("pending", company.get("status").getAsString());
        assertEquals(0, company.get("type").getAsInt());
        assertEquals("Nile Bakery", company.get("name").getAsString());
        assertEquals(1, company.get("category_id").getAsInt());
        assertEquals(12, company.get("sub_category_id").getAsInt());
        assertEquals(2, company.get("city_id").getAsInt());
        assertEquals("nile@example.com", company.get("email").getAsString());
        // No Play services here: the map never became ready, so the coordinates stayed at 0,0.
        assertEquals(0, company.get("latitude").getAsDouble(), 0);
        assertEquals(5, company.getAsJsonArray("gallery").size());
        // Index 4 is the last of the five entries, and the address stored for it must give back a
        // non-empty body.
        assertTrue(fetch(company.getAsJsonArray("gallery").get(4).getAsString()).length > 0);
        assertTrue(fetch(company.get("image").getAsString()).length > 0);
        // Still pending: the public list of factories does not show it.
        for (JsonObject c : server.table("companies")) assertFalse("Nile Bakery".equals(c.get("name").getAsString()));
    }

    @Test
    public void withoutATypeNoCategoryCanBePickedAndTheFormIsRefused() {
        RegisterFacActivity form = open();
        click(form, R.id.lin_type);
        // With no type picked, the category row starts no activity, so nothing can be chosen
        // there.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        choose(form, R.id.lin_city, "Cairo");
        fill(form);
        photoFromCamera(form);
        // Five images meet the minimum and everything else is filled, so the missing type is the
        // only possible reason for the refusal.
        for (int i = 0; i < 5; i++) imageFromCamera(form);

        click(form, R.id.btn_register);
        assertRefused(form, R.string.r_type);
    }

    @Test
    public void switchingToSupplierClearsTheCategoryAndUsesSupplierLists() {
        RegisterFacActivity form = open();
        pickType(form, 1);
        choose(form, R.id.lin_type, "Food");
        choose(form, R.id.lin_city, "Cairo");
        fill(form);
        photoFromCamera(form);
        for (int i = 0; i < 5; i++) imageFromCamera(form);

        // Changing the type must empty the category picked for the old type, or a Food category
        // could be sent with a supplier request.
        pickType(form, 2);
        assertEquals("", ((TextView) form.findViewById(R.id.text_type)).getText().toString());
        click(form, R.id.btn_register);
        assertRefused(form, R.string.r_type);

        // Supplier lists give other ids than the factory ones: here category 5 and subcategory 52,
        // against Food's 1 and 12.
        choose(form, R.id.lin_type, "Raw materials");
        choose(form, R.id.lin_sub_type, "Fibres");
        click(form, R.id.btn_register);
        waitFor(form::isFinishing);
        JsonObject company = server.table("company_requests").get(0);
        assertEquals(1, company.get("type").getAsInt());
        assertEquals(5, company.get("category_id").getAsInt());
        assertEquals(52, company.get("sub_category_id").getAsInt());
    }

    @Test
    public void fourImagesAreRefusedBeforeAnyRequest() {
        RegisterFacActivity form = open();
        pickType(form, 1);
        choose(form, R.id.lin_type, "Food");
        choose(form, R.id.lin_city, "Cairo");
        fill(form);
        photoFromCamera(form);
        for (int i = 0; i < 5; i++) imageFromCamera(form);
        // A tap on an added image removes it.
        RecyclerView images = form.findViewById(R.id.factory_images_recycle);
        // Without a layout pass the list has no child views, and getChildAt would return null.
        layOut(images, 200);
        // Tapping the third image removes it, leaving 4, one below the minimum of five.
        images.getChildAt(2).findViewById(R.id.image_shop).performClick();
        assertEquals(4, images.getAdapter().getItemCount());

        click(form, R.id.btn_register);
        assertRefused(form, R.string.factory_minimum_images);
    }

    private static void assertRefused(RegisterFacActivity form, int message) {
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Settling first gives any request sent in the background time to reach the server before
        // the check that none was sent.
        settle();
        assertFalse(server.requests().contains("registerCompany"));
    }

    /**
     * Opens the form. Play services is a device service that this host lacks: the location client's
     * auto-manage shows Google's "needs Google Play services" dialog, which the user dismisses.
     * The location permission request is left unanswered.
     */
    private static RegisterFacActivity open() {
        // English texts are needed for the entries picked by name ("Food", "Alexandria") and for
        // the literal toast checked in the first test.
        ResourceUtil.saveLocale("en", RuntimeEnvironment.getApplication());
        RegisterFacActivity form = Robolectric.buildActivity(RegisterFacActivity.class).setup().get();
        // Taking the permission request off the started-activity queue here means the later
        // getNextStartedActivity calls return the camera or gallery intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).getNextStartedActivity().getAction());
        settle();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Cancelling is the user dismissing the dialog; the location permission request is never
        // answered.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        settle();
        return form;
    }

    private static void pickType(RegisterFacActivity form, int position) {
        Spinner spinner = form.findViewById(R.id.spinner_category);
        spinner.setSelection(position);
        settle();
    }

    /** Taps the row, picks the entry in the CityActivity it opens and waits for what the pick loads. */
    private static void choose(RegisterFacActivity form, int rowId, String entry) {
        // The row opens a CityActivity list, in which pick taps the entry whose txt_country_item
        // text matches.
        click(form, rowId);
        pick(form, R.id.txt_country_item, entry);
        settle();
    }

    private static void fill(RegisterFacActivity form) {
        type(form, R.id.edit_fac_name, "Nile Bakery");
        type(form, R.id.edit_fac_des, "Fresh bread every day");
        type(form, R.id.edit_email, "nile@example.com");
        type(form, R.id.edit_mobile, "01000000099");
        type(form, R.id.edit_activities, "Bread, cakes");
        type(form, R.id.edit_address, "12 Nile St");
        // The terms box must be ticked as well, so that the form is refused only for the reason
        // each test sets up.
        click(form, R.id.checkbox_terms);
    }

    /** Taps the main photo, then "camera"; the camera answers with a small bitmap. */
    private static void photoFromCamera(RegisterFacActivity form) {
        click(form, R.id.factory_image);
        chooser(R.id.camera);
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's reply carries the bitmap in the "data" extra, as a thumbnail capture does,
        // not as a file address.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(Color.RED)));
    }

    private static void imageFromCamera(RegisterFacActivity form) {
        click(form, R.id.btn_add_images);
        chooser(R.id.camera);
        Intent camera = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(Color.BLUE)));
    }

    /**
     * Counts gallery picks across calls, so every picked image gets its own content address.
     */
    private static int gallery;

    /** Taps "add images", then "gallery"; the gallery answers with the address of a PNG. */
    private static void imageFromGallery(RegisterFacActivity form) {
        click(form, R.id.btn_add_images);
        chooser(R.id.gallary);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // With the counter, the second pick gets a different address from the first, and each
        // address has its own registered stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + (++gallery));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the stream makes the content resolver return these PNG bytes when the app
        // opens the address.
        shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void chooser(int itemId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The click must also close the dialog, which the next assertion checks.
        dialog.findViewById(itemId).performClick();
        assertFalse(dialog.isShowing());
    }

    private static Bitmap bitmap(int color) {
        // An 8 by 8 bitmap is enough to give a non-empty upload while keeping the test quick.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

}
