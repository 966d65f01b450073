/*
 * Drives the account screens end to end under Robolectric, against the stub server that AppTest
 * resets to its seed before each test. Each test reaches Home through the splash screen, so the
 * app holds a fresh guest token. Screens are opened by building the intent the previous screen
 * started, and the tests then type, tap and wait for replies. They assert on toasts, finishing
 * screens, the saved user and server tables. Activities are built by hand, so a closed screen's
 * result reaches its parent only through returnTo. The seed holds one user: Sara, id 1, phone
 * 01000000001, password secret1.
 */
package com.NorlaVo.Masane3Online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.NorlaVo.Masane3Online.Activity.ChangePasswordActivity;
import com.NorlaVo.Masane3Online.Activity.ForgetActivity;
import com.NorlaVo.Masane3Online.Activity.HomeActivity;
import com.NorlaVo.Masane3Online.Activity.LoginActivity;
import com.NorlaVo.Masane3Online.Activity.RegisterActivity;
import com.NorlaVo.Masane3Online.Activity.SplashActivity;
import com.NorlaVo.Masane3Online.Activity.VerificationCodeActivity;
import com.NorlaVo.Masane3Online.Activity.VerifiyMobileActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/** Sign up, log in, forgotten password, profile, password change and log out, through the screens. */
public class AccountTest extends AppTest {

    /**
     * Set by home(), so backHome works only after home() in the same test.
     */
    private ActivityController<HomeActivity> homeController;

    /** Splash gets a guest token and opens Home, as at a cold start. */
    private HomeActivity home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the stored guest token also waits until the token request is answered and
        // handled, before the splash delay is run.
        waitFor(() -> !ResourceUtil.getToken(splash).isEmpty());
        // Runs the main looper's delayed work for 2 s, so splash has started Home before its
        // intent is read below.
        idleFor(2000);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Home is built from splash's own intent, keeping its extras.
        homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return homeController.get();
    }

    /** Home again in front (its onResume refills the drawer header). */
    private HomeActivity backHome() {
        // Pausing first makes the resume a real lifecycle step, as when a screen above Home
        // closes.
        homeController.pause().resume();
        return homeController.get();
    }

    /** Taps a button that sends a request and waits for the reply: the screen closes or shows a new toast. */
    private static void send(Activity activity, int id) {
        // Counting toasts before the tap lets a repeat of the same message text still count as
        // new. waitFor also holds until every request is answered and its reply handled.
        int toasts = ShadowToast.shownToastCount();
        click(activity, id);
        waitFor(() -> activity.isFinishing() || ShadowToast.shownToastCount() > toasts);
    }

    /** The screen closed: hands its result back to the screen that started it, as the system would. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Replays the child's start intent with the child's result code and data into the parent's
        // onActivityResult. Idling then runs whatever work that posts.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code of the last "SMS" the server sent to this phone. */
    private static String smsCode(String phone) {
        // Returns the code from the first row of the codes table whose phone matches.
        for (JsonObject c : server.table("codes")) {
            if (phone.equals(c.get("phone").getAsString())) return c.get("code").getAsString();
        }
        // A test that never caused a code to be sent fails here rather than typing a blank code.
        throw new AssertionError("no code sent to " + phone);
    }

    private LoginActivity openLogin(HomeActivity home) {
        // With no user saved, the profile icon opens Login. After login, the same icon opens
        // RegisterActivity as the profile (openProfile).
        click(home, R.id.user_profile);
        return next(home, LoginActivity.class);
    }

    private static void submitLogin(LoginActivity login, String email, String password) {
        // Email or phone go into the same field; logInShowsUserInDrawer uses the phone.
        type(login, R.id.edit_login_email_phone, email);
        type(login, R.id.edit_login_password, password);
        send(login, R.id.btn_user_login);
    }

    /** Home, then logged in as the seeded user through the login screen; Home in front again. */
    private HomeActivity loggedInHome() {
        HomeActivity home = home();
        LoginActivity login = openLogin(home);
        submitLogin(login, "sara@example.com", "secret1");
        // Fails at once if the seeded login is refused, because a refused login leaves the screen
        // open.
        assertTrue(login.isFinishing());
        return backHome();
    }

    private RegisterActivity openProfile(HomeActivity home) {
        click(home, R.id.user_profile);
        return next(home, RegisterActivity.class);
    }

    @Test
    public void signUpWithPhotoEndsLoggedInWithNameInDrawer() throws Exception {
        HomeActivity home = home();
        String token = ResourceUtil.getToken(home);
        LoginActivity login = openLogin(home);
        click(login, R.id.lay_new_register);
        VerifiyMobileActivity verify = next(login, VerifiyMobileActivity.class);
        type(verify, R.id.edit_verify_phone, "01000000002");
        click(verify, R.id.btn_verifiy);
        // A bare click is used here: on success this screen neither finishes nor toasts, so the
        // test waits for the intent it starts.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        VerificationCodeActivity code = next(verify, VerificationCodeActivity.class);
        type(code, R.id.edit_verify_code, smsCode("01000000002"));
        // There is no wait here, because the test expects Register to be started once the tap's
        // main-thread work has run.
        click(code, R.id.btn_verifiy);
        RegisterActivity register = next(code, RegisterActivity.class);
        assertEquals("01000000002", text(register, R.id.edit_register_mobile));

        click(register, R.id.user_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(register).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        type(register, R.id.edit_register_name, "Omar Adel");
        type(register, R.id.edit_register_email, "omar@example.com");
        type(register, R.id.edit_register_password, "pass22");
        type(register, R.id.edit_register_confirm_password, "pass22");
        click(register, R.id.checkbox_terms);
        send(register, R.id.btn_user_register);

        // Results are handed back innermost first, since each parent finishes only after its
        // child's result arrives. Login ends with RESULT_OK, as after a plain login.
        returnTo(code, register);
        returnTo(verify, code);
        returnTo(login, verify);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        home = backHome();
        assertEquals("Omar Adel", text(home, R.id.username));

        // The new account takes id 2, after the seeded user. The guest token read at the start is
        // now bound to it, so sign-up kept that token rather than issuing a new one.
        JsonObject user = server.find("users", 2);
        assertEquals("omar@example.com", user.get("email").getAsString());
        assertEquals(user, server.userOf(token));
        String image = SharedPrefManager.getInstance(home).getUser().getImage();
        assertEquals(user.get("image").getAsString(), image);
        // The saved image URL must be fetchable from the stub server, showing that the photo
        // itself was uploaded.
        try (InputStream in = new URL(image).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void signUpRefusesUsedPhoneWrongCodeAndUsedEmail() {
        HomeActivity home = home();
        LoginActivity login = openLogin(home);
        click(login, R.id.lay_new_register);
        VerifiyMobileActivity verify = next(login, VerifiyMobileActivity.class);
        // The empty-phone toast is checked right after the tap, with no wait for a reply.
        click(verify, R.id.btn_verifiy);
        assertEquals(verify.getString(R.string.r_mobile), ShadowToast.getTextOfLatestToast());

        type(verify, R.id.edit_verify_phone, "01000000001");
        send(verify, R.id.btn_verifiy);
        // The server's refusal message is shown verbatim as the toast.
        assertEquals("This mobile number is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).peekNextStartedActivity());

        type(verify, R.id.edit_verify_phone, "01000000003");
        click(verify, R.id.btn_verifiy);
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        VerificationCodeActivity code = next(verify, VerificationCodeActivity.class);
        // A leading 1 makes the code wrong, whatever its digits.
        type(code, R.id.edit_verify_code, "1" + smsCode("01000000003"));
        click(code, R.id.btn_verifiy);
        assertEquals(code.getString(R.string.r_verify), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(code).peekNextStartedActivity());

        type(code, R.id.edit_verify_code, smsCode("01000000003"));
        click(code, R.id.btn_verifiy);
        RegisterActivity register = next(code, RegisterActivity.class);
        type(register, R.id.edit_register_name, "Omar Adel");
        // Upper-case SARA must still count as Sara's email.
        type(register, R.id.edit_register_email, "SARA@example.com");
        type(register, R.id.edit_register_password, "pass22");
        type(register, R.id.edit_register_confirm_password, "pass22");
        // The terms box is still unticked, so the form is refused with r_terms.
        click(register, R.id.btn_user_register);
        assertEquals(register.getString(R.string.r_terms), ShadowToast.getTextOfLatestToast());
        click(register, R.id.checkbox_terms);
        send(register, R.id.btn_user_register);
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // Only the seeded user remains, so none of the refused steps created an account.
        assertEquals(1, server.table("users").size());
    }

    @Test
    public void logInShowsUserInDrawer() {
        HomeActivity home = home();
        LoginActivity login = openLogin(home);
        // Logs in with the phone instead of the email.
        submitLogin(login, "01000000001", "secret1");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Sara Ali", text(backHome(), R.id.username));
        assertEquals("sara@example.com", SharedPrefManager.getInstance(home).getUser().getEmail());
        // Whatever token the app now holds is bound to Sara on the server.
        assertEquals(server.find("users", 1), server.userOf(ResourceUtil.getToken(home)));
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() {
        HomeActivity home = home();
        LoginActivity login = openLogin(home);
        click(login, R.id.btn_user_login);
        assertEquals(login.getString(R.string.r_email), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_login_email_phone, "sara@example.com");
        click(login, R.id.btn_user_login);
        assertEquals(login.getString(R.string.r_password), ShadowToast.getTextOfLatestToast());
        // Settling before reading the request log shows that the two local refusals sent no signin
        // call.
        settle();
        assertFalse(server.requests().contains("signin"));

        submitLogin(login, "sara@example.com", "wrong");
        assertEquals("Wrong email, mobile or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(SharedPrefManager.getInstance(home).isLoggedIn());
        // After a refused login, the guest token is still bound to no user.
        assertNull(server.userOf(ResourceUtil.getToken(home)));
    }

    @Test
    public void forgottenPasswordSendsResetForKnownEmailOnly() {
        LoginActivity login = openLogin(home());
        click(login, R.id.text_forget);
        ForgetActivity forget = next(login, ForgetActivity.class);
        click(forget, R.id.btn_forget);
        // An empty email is refused before any request.
        assertEquals(forget.getString(R.string.r_email1), ShadowToast.getTextOfLatestToast());

        type(forget, R.id.edit_forget_email, "nobody@example.com");
        send(forget, R.id.btn_forget);
        assertEquals("No account has this email", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.edit_forget_email, "sara@example.com");
        send(forget, R.id.btn_forget);
        assertEquals("A link to reset your password was sent to sara@example.com", ShadowToast.getTextOfLatestToast());
        // Only the known email adds a password_resets row.
        assertEquals(1, server.table("password_resets").size());
    }

    @Test
    public void editProfileKeepsNameAndVerifiesChangedPhone() {
        HomeActivity home = loggedInHome();
        RegisterActivity profile = openProfile(home);
        assertEquals("sara@example.com", text(profile, R.id.edit_register_email));
        type(profile, R.id.edit_register_name, "Sara Hassan");
        // A name-only change is saved with no verification screen started.
        send(profile, R.id.btn_user_register);
        assertEquals("Sara Hassan", server.find("users", 1).get("name").getAsString());
        assertNull(shadowOf(profile).peekNextStartedActivity());

        type(profile, R.id.edit_register_mobile, "01000000009");
        // A changed phone is not saved straight away; the screen starts VerificationCode instead.
        // A bare click plus a wait on the started intent replaces send.
        click(profile, R.id.btn_user_register);
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        VerificationCodeActivity code = next(profile, VerificationCodeActivity.class);
        type(code, R.id.edit_verify_code, smsCode("01000000009"));
        send(code, R.id.btn_verifiy);
        // Handing the code screen's result back makes the profile show the new phone.
        returnTo(profile, code);

        assertEquals("01000000009", server.find("users", 1).get("phone").getAsString());
        assertEquals("01000000009", text(profile, R.id.edit_register_mobile));
        // Back on Home, the drawer shows the edited name.
        assertEquals("Sara Hassan", text(backHome(), R.id.username));
    }

    @Test
    public void changePasswordIsKeptByServer() {
        HomeActivity home = loggedInHome();
        RegisterActivity profile = openProfile(home);
        click(profile, R.id.txt_change_password);
        ChangePasswordActivity change = next(profile, ChangePasswordActivity.class);
        type(change, R.id.edit_old_password, "secret1");
        type(change, R.id.edit_new_password, "newpass");
        type(change, R.id.edit_conf_password, "newpass");
        send(change, R.id.btn_save);
        // A successful change closes the screen.
        assertTrue(change.isFinishing());

        // Clearing only the saved user makes the profile icon open Login again.
        SharedPrefManager.getInstance(home).logout();
        LoginActivity login = openLogin(home);
        submitLogin(login, "sara@example.com", "secret1");
        // The old password is now refused, so the screen stays open.
        assertFalse(login.isFinishing());
        submitLogin(login, "sara@example.com", "newpass");
        assertTrue(login.isFinishing());
    }

    @Test
    public void changePasswordRefusesMismatchAndWrongOldPassword() {
        RegisterActivity profile = openProfile(loggedInHome());
        click(profile, R.id.txt_change_password);
        ChangePasswordActivity change = next(profile, ChangePasswordActivity.class);
        type(change, R.id.edit_old_password, "secret1");
        type(change, R.id.edit_new_password, "newpass");
        // The confirmation differs by one letter and is refused with r_identical.
        type(change, R.id.edit_conf_password, "newpas");
        click(change, R.id.btn_save);
        assertEquals(change.getString(R.string.r_identical), ShadowToast.getTextOfLatestToast());

        // The confirmation is fixed but the old password made wrong, so only the server's check
        // can refuse this.
        type(change, R.id.edit_old_password, "wrong");
        type(change, R.id.edit_conf_password, "newpass");
        send(change, R.id.btn_save);
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // The stored password is still the seed value.
        assertEquals("secret1", server.find("users", 1).get("password").getAsString());
    }

    @Test
    public void logOutGetsNewGuestTokenAndReopensHome() {
        HomeActivity home = loggedInHome();
        String token = ResourceUtil.getToken(home);
        RegisterActivity profile = openProfile(home);
        // Logout asks for confirmation in an AlertDialog, whose positive button is pressed next.
        click(profile, R.id.txt_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the profile to finish also waits for the new guest token's request to be
        // answered.
        waitFor(profile::isFinishing);

        assertFalse(SharedPrefManager.getInstance(home).isLoggedIn());
        String guest = ResourceUtil.getToken(home);
        // A non-empty guest token has replaced the old one, and the server no longer binds the old
        // token to any user.
        assertFalse(guest.isEmpty() || guest.equals(token));
        assertNull(server.userOf(token));
        // The profile screen has started Home again.
        next(profile, HomeActivity.class);
    }
}
