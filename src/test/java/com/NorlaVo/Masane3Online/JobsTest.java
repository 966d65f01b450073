/*
 * Exercises the jobs board in English against AppTest's fake server. It covers Home's Jobs tab
 * with its jobs and employees lists, the job and employee pages, applying with or without a CV,
 * employee registration and search. Helpers build Home on the Jobs tab, reach views inside
 * JopFragment rather than the hidden Factories tab, and wait for a list's adapter to be replaced,
 * since the filter and tab changes here load a new adapter. CVs are real files in the activity's
 * cache, picked by answering the chooser intent with a file URI. Stored results are checked
 * through the server's tables, its request log and the bytes of fetched files.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.ApplyJopActivity;
import com.NorlaVo.Masane3Online.Activity.CvActivity;
import com.NorlaVo.Masane3Online.Activity.EmployeeDetailActivity;
import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.JobActivity;
import com.NorlaVo.Masane3Online.Activity.JopDetailActivity;
import com.NorlaVo.Masane3Online.Activity.RegisterEmpActivity;
import com.NorlaVo.Masane3Online.Activity.SearchJobActivity;
import com.NorlaVo.Masane3Online.Fragment.JopFragment;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The jobs board (jobs and employees lists, job page, apply with a CV, employee registration and page, search). */
public class JobsTest extends AppTest {

    /** The user has chosen English (the app starts in Arabic). */
    @Before
    public void english() {
        // Saved before each test builds an activity, so expected texts such as Cairo and the
        // toasts are in English.
        ResourceUtil.saveLocale("en", RuntimeEnvironment.getApplication());
    }

    // ---- helpers ----

    /** Home on the Jobs tab, once its jobs are listed. */
    private static HomeActivity jobsTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.jops);
        // The tab switch posts its work to the main looper; idling runs that work before settle
        // waits for the jobs to load.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        RecyclerView list = home.findViewById(R.id.recycle_jop);
        // Fails early when the first page of jobs did not load, so later checks do not run against
        // an empty list.
        assertTrue(list.getAdapter().getItemCount() > 0);
        return home;
    }

    /** A view of the Jobs tab (the hidden Factories tab holds views with the same ids). */
    private static <T extends View> T inTab(HomeActivity home, int id) {
        // The fragment is looked up with its class name as tag, and requireView throws if the
        // fragment has no view yet.
        return home.getSupportFragmentManager().findFragmentByTag(JopFragment.class.getName()).requireView().findViewById(id);
    }

    private static void tapInTab(HomeActivity home, int id) {
        inTab(home, id).performClick();
        // Idles so the tap's listener has run when the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list shows a new adapter, then reads the given text of its rows. */
    private static List<String> rowsAfter(RecyclerView list, RecyclerView.Adapter<?> old, int textId) {
        // Callers read the adapter before the action that reloads the list. Passing null, as for a
        // fresh search screen, accepts the first adapter that is set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
        return rowTexts(list, textId);
    }

    /** A file in the app's cache: the seed's CV, or zeros of the given size. */
    private static File pdf(Activity activity, String name, long size) throws Exception {
        // The file lives in the activity's cache directory, so a file URI to it can be handed back
        // as the picked result.
        File file = new File(activity.getCacheDir(), name);
        if (size < 0) {
            // A negative size copies the seed CV from the test resources; the upload tests then
            // compare fetched bytes with this file.
            try (InputStream in = JobsTest.class.getResourceAsStream("/stubdata/cv.pdf"); FileOutputStream out = new FileOutputStream(file)) {
                out.write(in.readAllBytes());
            }
        } else {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // setLength makes the file exactly size bytes long, for the size-limit checks:
                // 3072 * 1024 gives 3145728 bytes.
                out.setLength(size);
            }
        }
        return file;
    }

    /** Taps the CV button and picks the file in the chooser it opens. */
    private static void pickCv(Activity activity, File file) {
        // Granting the read permission first lets the button go straight to the file chooser.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity, R.id.btn_add_cv);
        // The button starts the chooser for a result, and receiveResult must answer that intent
        // from the returned record.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers RESULT_OK with the file's URI as data, as a real pick would.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ApplyJopActivity applyScreen(int jobId) {
        // Only the id selects the job; the name extra is the same on every call.
        Intent intent = new Intent().putExtra("name", "Accountant").putExtra("id", jobId);
        return Robolectric.buildActivity(ApplyJopActivity.class, intent).setup().get();
    }

    // ---- one test per job ----

    /** City and speciality filters narrow the jobs list and then the employees list. */
    @Test
    public void jobsTabFiltersNarrowJobsAndEmployees() {
        HomeActivity home = jobsTab();
        RecyclerView list = home.findViewById(R.id.recycle_jop);
        // The first page holds 10 jobs.
        assertEquals(10, rowTexts(list, R.id.text_jop_name).size());

        tapInTab(home, R.id.lin_city);
        // The adapter is read after the city tap, which only opens the picker; the pick is what
        // reloads the list.
        RecyclerView.Adapter<?> old = list.getAdapter();
        pick(home, R.id.txt_country_item, "Cairo");
        // Three jobs are in Cairo.
        assertEquals(Arrays.asList("Production Engineer", "Senior Accountant", "Delivery Driver"), rowsAfter(list, old, R.id.text_jop_name));
        assertEquals("Cairo", ((TextView) inTab(home, R.id.text_city)).getText().toString());

        tapInTab(home, R.id.lin_sepcalist);
        old = list.getAdapter();
        pick(home, R.id.txt_country_item, "Engineering");
        // Both filters apply together: of the Cairo jobs, only one is in Engineering.
        assertEquals(Collections.singletonList("Production Engineer"), rowsAfter(list, old, R.id.text_jop_name));
        String company = server.find("companies", 1).get("name").getAsString();
        // The type line joins the company name and the speciality with a hyphen; this job's
        // company is row 1 of companies.
        assertEquals(Collections.singletonList(company + "-Engineering"), rowTexts(list, R.id.text_type));

        // Here the adapter is read before the tap, because switching to employees itself reloads
        // the list.
        old = list.getAdapter();
        tapInTab(home, R.id.radio_employee);
        // The city and speciality chosen for jobs still filter the employees.
        assertEquals(Arrays.asList("Omar Farouk", "Laila Hamdy", "Hassan Magdy"), rowsAfter(list, old, R.id.text_employee_name));
        // The add button is visible on the employees list; registerEmployeeThenListed opens the
        // form through it.
        assertEquals(View.VISIBLE, inTab(home, R.id.fab_image).getVisibility());
    }

    /** A job row opens its page, which shows the job, opens its company and shares its link. */
    @Test
    public void jobPageShowsJobOpensCompanyAndShares() {
        HomeActivity home = jobsTab();
        // Row 0 is job 1, as the share link and the company id checked below show.
        tapRow(home.findViewById(R.id.recycle_jop), 0, R.id.cardview_factory);
        JopDetailActivity job = next(home, JopDetailActivity.class);
        waitFor(() -> ((TextView) job.findViewById(R.id.text_descrption)).length() > 0);

        assertEquals("Production Engineer", ((TextView) job.findViewById(R.id.text_jop_name)).getText().toString());
        String company = server.find("companies", 1).get("name").getAsString();
        assertEquals(company + "-Engineering", ((TextView) job.findViewById(R.id.text_type)).getText().toString());
        assertEquals("Cairo", ((TextView) job.findViewById(R.id.text_city)).getText().toString());

        shadowOf(job).clickMenuItem(R.id.action_share);
        // The share goes through a chooser, whose EXTRA_INTENT holds the share intent with the
        // link text.
        Intent share = shadowOf(job).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/job/1"));

        click(job, R.id.text_type);
        FactoryDetailActivity factory = next(job, FactoryDetailActivity.class);
        // Tapping the company line passes the company's id and name to FactoryDetailActivity as
        // extras.
        assertEquals(1, factory.getIntent().getIntExtra("id", 0));
        assertEquals(company, factory.getIntent().getStringExtra("name"));
    }

    /** The apply form, filled from the stored user, uploads a PDF CV and sends it with the application. */
    @Test
    public void applyWithPdfCvSendsStoredFile() throws Exception {
        // The stored user fills the form's email, and the application is sent as user 1 with the
        // name Sara Ali.
        logInAsSara();
        JopDetailActivity job = Robolectric.buildActivity(JopDetailActivity.class,
                new Intent().putExtra("name", "Accountant").putExtra("id", 3)).setup().get();
        // Apply is tapped only after the description is filled, so the job page has its data.
        waitFor(() -> ((TextView) job.findViewById(R.id.text_descrption)).length() > 0);
        click(job, R.id.button_apply);
        ApplyJopActivity apply = next(job, ApplyJopActivity.class);
        assertEquals("sara@example.com", ((EditText) apply.findViewById(R.id.edit_contact_email)).getText().toString());

        // The size -1 asks for a copy of the seed CV.
        File cv = pdf(apply, "my-cv.pdf", -1);
        pickCv(apply, cv);
        // Once a file is picked, its close icon and the PDF preview are visible.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.image_close).getVisibility());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.pdfView).getVisibility());
        // settle lets the CV upload finish before the form is sent.
        settle();
        type(apply, R.id.edit_contact_message, "I have five years of experience.");
        click(apply, R.id.btn_contact);

        waitFor(apply::isFinishing);
        assertEquals("Your application has been sent", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.table("applications").get(0);
        assertEquals(3, stored.get("job_id").getAsInt());
        assertEquals("Sara Ali", stored.get("name").getAsString());
        assertEquals(1, stored.get("user_id").getAsInt());
        // The stored cv field is a link, and the bytes fetched from it must equal the picked
        // file's bytes.
        assertArrayEquals(java.nio.file.Files.readAllBytes(cv.toPath()), fetch(stored.get("cv").getAsString()));
    }

    /** A new employee registers from the employees tab and then shows in the filtered employees list. */
    @Test
    public void registerEmployeeThenListed() throws Exception {
        HomeActivity home = jobsTab();
        tapInTab(home, R.id.radio_employee);
        RecyclerView list = home.findViewById(R.id.recycle_jop);
        // settle lets the employees page load before the add button is tapped.
        settle();
        tapInTab(home, R.id.fab_image);
        RegisterEmpActivity form = next(home, RegisterEmpActivity.class);
        settle();

        // The image tap opens a choice dialog, and its camera option starts the camera for a
        // result.
        click(form, R.id.employee_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // A camera answers with a Bitmap in the data extra; a 40 by 40 pixel one is enough for an
        // image to be uploaded.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, photo);
        type(form, R.id.edit_name, "Mona Adel");
        type(form, R.id.edit_mobile, "01200000000");
        type(form, R.id.edit_email, "mona@mail.example");
        type(form, R.id.edit_age, "29");
        click(form, R.id.lin_city);
        pick(form, R.id.txt_country_item, "Tanta");
        click(form, R.id.lin_sepcalist);
        pick(form, R.id.txt_country_item, "Driving");
        File cv = pdf(form, "mona.pdf", -1);
        pickCv(form, cv);
        // settle lets the CV upload end before the terms box is checked and the form is sent.
        settle();
        ((CheckBox) form.findViewById(R.id.checkbox_terms)).setChecked(true);
        click(form, R.id.btn_register);

        waitFor(form::isFinishing);
        assertEquals("You have been registered", ShadowToast.getTextOfLatestToast());
        // The new employee is expected under id 15. Its image and cv fields hold links, and the
        // bytes fetched from them are checked.
        JsonObject row = server.find("employees", 15);
        assertEquals("Mona Adel", row.get("name").getAsString());
        assertTrue(fetch(row.get("image").getAsString()).length > 0);
        assertArrayEquals(java.nio.file.Files.readAllBytes(cv.toPath()), fetch(row.get("cv").getAsString()));

        tapInTab(home, R.id.lin_city);
        RecyclerView.Adapter<?> old = list.getAdapter();
        pick(home, R.id.txt_country_item, "Tanta");
        // The result is not checked; the wait only makes sure the Tanta list is in place, so the
        // next adapter comparison starts from it.
        rowsAfter(list, old, R.id.text_employee_name);
        tapInTab(home, R.id.lin_sepcalist);
        old = list.getAdapter();
        pick(home, R.id.txt_country_item, "Driving");
        assertEquals(Collections.singletonList("Mona Adel"), rowsAfter(list, old, R.id.text_employee_name));
        // The age shows with years appended to the 29 typed in the form.
        assertEquals(Collections.singletonList("29 years"), rowTexts(list, R.id.text_age));
    }

    /** An employee row opens the employee's page, whose CV button shows the CV. */
    @Test
    public void employeePageOpensCv() {
        HomeActivity home = jobsTab();
        tapInTab(home, R.id.radio_employee);
        RecyclerView list = home.findViewById(R.id.recycle_jop);
        settle();
        // The first employee row, with no filter chosen, is Omar Farouk.
        tapRow(list, 0, R.id.cardview_factory);
        EmployeeDetailActivity employee = next(home, EmployeeDetailActivity.class);
        // The checks wait for the CV button to be visible, the sign here that the page is filled.
        waitFor(() -> employee.findViewById(R.id.button_cv).getVisibility() == View.VISIBLE);

        assertEquals("Omar Farouk", ((TextView) employee.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("22 years", ((TextView) employee.findViewById(R.id.text_age)).getText().toString());
        assertEquals("Cairo", ((TextView) employee.findViewById(R.id.text_city)).getText().toString());
        assertEquals("Engineering", ((TextView) employee.findViewById(R.id.text_type)).getText().toString());

        click(employee, R.id.button_cv);
        CvActivity cv = next(employee, CvActivity.class);
        // The WebView is given a viewer address whose url parameter is the CV's address on the
        // fake server. The assertion message is the loaded URL, so a failure shows it.
        String shown = shadowOf((WebView) cv.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(shown, shown.endsWith("?url=" + server.root() + "files/cv.pdf"));
    }

    /** Searching jobs, then employees, lists only the matches. */
    @Test
    public void searchListsOnlyMatches() {
        HomeActivity home = jobsTab();
        // Search opens from Home's menu, and from the jobs list it searches jobs.
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchJobActivity jobs = next(home, SearchJobActivity.class);
        // The match ignores case: the query accountant finds three titles containing Accountant.
        search(jobs, "accountant");
        RecyclerView results = jobs.findViewById(R.id.mrecycle_search);
        assertEquals(Arrays.asList("Accountant", "Senior Accountant", "Cost Accountant"), rowsAfter(results, null, R.id.text_jop_name));

        // With the employees list selected, the same menu item opens an employee search.
        tapInTab(home, R.id.radio_employee);
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchJobActivity employees = next(home, SearchJobActivity.class);
        type(employees, R.id.edit_search, "Ali");
        click(employees, R.id.image_search);
        results = employees.findViewById(R.id.mrecycle_search);
        // The query Ali matches only one employee's name.
        assertEquals(Collections.singletonList("Mahmoud Ali"), rowsAfter(results, null, R.id.text_employee_name));
    }

    // ---- rules and error paths ----

    /** Scrolling to the end of a list loads its next page, in the jobs tab and in a search. */
    @Test
    public void listsPageOnScroll() {
        HomeActivity home = jobsTab();
        RecyclerView list = home.findViewById(R.id.recycle_jop);
        // Scrolling to the last row asks for the next page, so the list grows from 10 rows to 14.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 14);

        tapInTab(home, R.id.radio_employee);
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchJobActivity search = next(home, SearchJobActivity.class);
        type(search, R.id.edit_search, "a");
        click(search, R.id.image_search);
        RecyclerView results = search.findViewById(R.id.mrecycle_search);
        // The broad query a fills a first page of 10 employees, and scrolling adds the rest, 14 in
        // all.
        assertEquals(10, rowsAfter(results, null, R.id.text_employee_name).size());
        scrollToEnd(results);
        waitFor(() -> rowTexts(results, R.id.text_employee_name).size() == 14);
    }

    /** Scrolling the jobs list while the employees tab waits for its first page asks for nothing; that page then pages on. */
    @Test
    public void scrollBeforeEmployeesArriveThenPages() {
        HomeActivity home = jobsTab();
        RecyclerView list = home.findViewById(R.id.recycle_jop);
        RecyclerView.Adapter<?> jobs = list.getAdapter();
        // performClick without idling: the employees page is requested but not yet shown when the
        // jobs list is scrolled.
        inTab(home, R.id.radio_employee).performClick();
        scrollToEnd(list);
        // Still exactly 10 rows: the scroll on the old jobs list did not add a page of employees.
        assertEquals(10, rowsAfter(list, jobs, R.id.text_employee_name).size());
        scrollToEnd(list);
        // A scroll on the employees list then pages on to 14.
        waitFor(() -> count(list) == 14);
    }

    /** A job without a picture shows none, also in a row that showed another job's picture. */
    @Test
    public void jobWithoutPictureShowsNone() {
        // Job 10 gets an empty image before Home loads, so the tenth row, at position 9, has no
        // picture.
        server.find("jobs", 10).addProperty("image", "");
        HomeActivity home = jobsTab();
        RecyclerView list = home.findViewById(R.id.recycle_jop);
        layOut(list, 300);
        // Scrolls 50 pixels at a time until position 9 is bound, painting every bound row red
        // first. A reused row therefore carries a leftover picture into the binding of job 10.
        while (list.findViewHolderForAdapterPosition(9) == null) {
            // each row on screen has its job's picture by now
            for (int i = 0; i < list.getChildCount(); i++) {
                ((ImageView) list.getChildAt(i).findViewById(R.id.image_jop)).setImageDrawable(new ColorDrawable(Color.RED));
            }
            list.scrollBy(0, 50);
        }
        // Binding a job that has no image must clear the row's drawable, so the red one left from
        // an earlier job is gone.
        assertNull(((ImageView) list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.image_jop)).getDrawable());
    }

    /** A job or company the server doesn't know: the job page's taps open nothing, and a refresh of the company's jobs ends. */
    @Test
    public void unknownJobAndCompanyStayUsable() throws Exception {
        JopDetailActivity job = Robolectric.buildActivity(JopDetailActivity.class, new Intent().putExtra("id", 99)).setup().get();
        // The id 99 is unknown, so the page shows the Job not found toast and has no job data.
        waitFor(() -> "Job not found".equals(ShadowToast.getTextOfLatestToast()));
        click(job, R.id.button_apply);
        click(job, R.id.text_type);
        // Neither the apply button nor the company line started an activity.
        assertNull(shadowOf(job).getNextStartedActivity());

        JobActivity jobs = Robolectric.buildActivity(JobActivity.class, new Intent().putExtra("id", 99)).setup().get();
        settle();
        pullToRefresh(jobs.findViewById(R.id.loading_old_data));
    }

    /** An application without a CV is sent without one; an unknown job is refused and the form stays open. */
    @Test
    public void applyWithoutCvAndToUnknownJob() {
        ApplyJopActivity apply = applyScreen(3);
        type(apply, R.id.edit_contact_name, "Ali Hassan");
        type(apply, R.id.edit_contact_email, "ali@mail.example");
        type(apply, R.id.edit_contact_mobile, "01500000000");
        type(apply, R.id.edit_contact_message, "Hello");
        click(apply, R.id.btn_contact);
        waitFor(apply::isFinishing);
        JsonObject stored = server.table("applications").get(0);
        assertEquals("Ali Hassan", stored.get("name").getAsString());
        // With no CV picked, cv is stored as JSON null rather than left out.
        assertTrue(stored.get("cv").isJsonNull());

        ApplyJopActivity unknown = applyScreen(99);
        type(unknown, R.id.edit_contact_name, "Ali Hassan");
        type(unknown, R.id.edit_contact_email, "ali@mail.example");
        type(unknown, R.id.edit_contact_mobile, "01500000000");
        type(unknown, R.id.edit_contact_message, "Hello");
        click(unknown, R.id.btn_contact);
        // Job 99 is refused with the Job not found toast. The form stays open and the table still
        // has only the first application.
        waitFor(() -> "Job not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        assertEquals(1, server.table("applications").size());
    }

    /** A CV over 3072 KB is refused before any upload; one of exactly 3072 KB is uploaded. */
    @Test
    public void cvOverSizeLimitIsRefused() throws Exception {
        ApplyJopActivity apply = applyScreen(3);
        // 3073 * 1024 is 3146752 bytes, 1024 bytes over the 3145728-byte limit, so the r_size
        // toast shows and the close icon stays hidden.
        pickCv(apply, pdf(apply, "big.pdf", 3073 * 1024));
        assertEquals(apply.getString(R.string.r_size), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, apply.findViewById(R.id.image_close).getVisibility());
        settle();
        // No upload request reached the server, so the size check runs before any upload.
        assertFalse(server.requests().contains("uploadFile"));

        // Exactly 3072 * 1024 bytes passes: the limit includes its own size, and this file is
        // uploaded.
        pickCv(apply, pdf(apply, "limit.pdf", 3072 * 1024));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.image_close).getVisibility());
        settle();
        assertTrue(server.requests().contains("uploadFile"));
    }

    /** An empty required field is reported and nothing is sent, on the apply form and the registration form. */
    @Test
    public void emptyRequiredFieldIsRefused() {
        ApplyJopActivity apply = applyScreen(3);
        type(apply, R.id.edit_contact_name, "Ali Hassan");
        type(apply, R.id.edit_contact_email, "ali@mail.example");
        type(apply, R.id.edit_contact_mobile, "01500000000");
        click(apply, R.id.btn_contact);
        // The message field is empty, so the apply form stops with r_message.
        assertEquals(apply.getString(R.string.r_message), ShadowToast.getTextOfLatestToast());

        RegisterEmpActivity form = Robolectric.buildActivity(RegisterEmpActivity.class).setup().get();
        click(form, R.id.btn_register);
        // With every field empty, registration reports the missing image first, so the image is
        // checked before the other fields.
        assertEquals(form.getString(R.string.r_image), ShadowToast.getTextOfLatestToast());
        // settle lets any queued request arrive before the request log is checked.
        settle();
        assertFalse(server.requests().contains("job-apply"));
        assertFalse(server.requests().contains("registerEmployee"));
        assertFalse(apply.isFinishing());
    }
}
