/*
 * Runs the sign-up, Facebook sign-up, first upload, sign-in, password reset, invite and logout
 * screens under Robolectric against the StubBackend routes. It then checks the results in the
 * Store, in SharedPreferences and in the intents each screen starts. Steps that depend on the
 * server poll a condition with waitUntil rather than asserting at once. waitUntil, signUp, signIn,
 * photo and http come from TestSupport; signUp returns the new user's id, so a test can start from
 * an existing account.
 */
package com.example.harshad.upmiup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.Color;
import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubbackend.AccountApi;
import stubbackend.Store;
import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends TestSupport {

    /**
     * This is the same preference file the screens write their session into, so assertions read
     * what the app saved.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the screen to open another one and returns that intent. */
    private static Intent opened(Activity a) {
        // peek leaves the intent queued and get removes it, so a later call sees the next started
        // screen.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in through MainActivity; returns whether Home opened. */
    private static boolean signInThroughApp(String email, String password) {
        // Clearing toasts first stops a toast from an earlier step from ending the wait below too
        // early.
        ShadowToast.reset();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(a, R.id.emailid, email);
        type(a, R.id.password, password);
        click(a, R.id.loginBtn);
        // Success starts a screen and failure shows a toast, so the wait ends on whichever comes
        // first.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(Home.class.getName());
    }

    /**
     * Every field is valid here; tests then overwrite one field to trigger a single error. Gender
     * is left for the caller.
     */
    private static RegisterNew joinForm(String first, String email) {
        RegisterNew a = Robolectric.buildActivity(RegisterNew.class).setup().get();
        type(a, R.id.editFanme, first);
        type(a, R.id.editLanme, "Patil");
        type(a, R.id.emailid, email);
        type(a, R.id.password, "secret123");
        type(a, R.id.password2, "secret123");
        type(a, R.id.bdate, "05/Mar/1998");
        type(a, R.id.edtMobile, "9876543210");
        type(a, R.id.location, "Pune");
        return a;
    }

    private static void assertSession(int uid, String email) {
        assertEquals(uid, prefs().getInt("SESS_UID", 0));
        assertEquals(email, prefs().getString("SESS_EMAIL", ""));
        // The GCMID saved on this device must be listed among the user's devices in the Store, so
        // sign-up and sign-in register the device.
        assertTrue(Store.user(uid).devices.contains(prefs().getString("GCMID", "")));
    }

    @Test
    public void joinRegistersDeviceAndOpensFirstUpload() {
        RegisterNew a = joinForm("Asha", "asha.join@example.com");
        ((android.widget.RadioButton) a.findViewById(R.id.female)).setChecked(true);
        click(a, R.id.register);

        // uid comes from the UploadDual intent, which ties the session and Store checks below to
        // the account just made.
        Intent next = opened(a);
        assertEquals(UploadDual.class.getName(), next.getComponent().getClassName());
        int uid = next.getIntExtra("uid", 0);
        assertEquals("Asha", next.getStringExtra("fname"));
        assertEquals("Patil", next.getStringExtra("lname"));
        assertSession(uid, "asha.join@example.com");
        // The checked female radio button is stored as "Female".
        assertEquals("Female", Store.user(uid).gender);
        assertTrue(signInThroughApp("asha.join@example.com", "secret123"));
    }

    @Test
    public void joinMistakesSendNothingAndTakenEmailIsRefused() throws Exception {
        String email = "mistakes.join@example.com";
        RegisterNew a = joinForm("A", email);
        // Each click fixes the previous error and leaves one new one: first the one-letter first
        // name "A", then the email "ravi@nowhere", then the password "short", then "secret124"
        // against the confirmation "secret123".
        click(a, R.id.register);
        assertNotNull(((EditText) a.findViewById(R.id.editFanme)).getError());
        type(a, R.id.editFanme, "Ravi");
        type(a, R.id.emailid, "ravi@nowhere");
        click(a, R.id.register);
        assertNotNull(((EditText) a.findViewById(R.id.emailid)).getError());
        type(a, R.id.emailid, email);
        type(a, R.id.password, "short");
        click(a, R.id.register);
        assertNotNull(((EditText) a.findViewById(R.id.password)).getError());
        type(a, R.id.password, "secret124");
        click(a, R.id.register);
        assertNotNull(((EditText) a.findViewById(R.id.password2)).getError());
        // Idles the main looper so that work posted by the clicks runs before the Store is checked
        // for the email.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(Store.userByEmail(email));

        // Another account now takes the email, so the valid form must be refused with that toast
        // and must open nothing.
        signUp("Ravi", "Other", email, "whatever12");
        type(a, R.id.password, "secret123");
        click(a, R.id.register);
        waitForToast("Email id Already Registered!!!");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** FacebookRegister as Facebook's login hands it the user. */
    private static FacebookRegister facebookForm(String first, String last, String email) {
        // These extras are what FacebookRegister uses to fill its form.
        Intent fb = new Intent(RuntimeEnvironment.getApplication(), FacebookRegister.class)
                .putExtra("firstname", first).putExtra("lastname", last).putExtra("birthday", "01/Jan/1990")
                .putExtra("gender", "female").putExtra("email", email);
        return Robolectric.buildActivity(FacebookRegister.class, fb).setup().get();
    }

    /** Fills the rest of the Facebook form and taps register. */
    private static void submitFacebook(FacebookRegister a, String mobile) {
        type(a, R.id.password, "secret123");
        type(a, R.id.password2, "secret123");
        type(a, R.id.location, "Nashik");
        type(a, R.id.edtMobile, mobile);
        click(a, R.id.register);
    }

    @Test
    public void facebookSignUpOpensFirstUploadAndRefusesTakenEmail() {
        FacebookRegister a = facebookForm("Meera", "Joshi", "meera.fb@example.com");
        // Overwriting the filled-in last name checks that the edited field, not the Facebook
        // extra, is what gets stored and passed on.
        type(a, R.id.editLanme, "Kulkarni");
        submitFacebook(a, "9000000001");

        Intent next = opened(a);
        assertEquals(UploadDual.class.getName(), next.getComponent().getClassName());
        int uid = next.getIntExtra("uid", 0);
        assertSession(uid, "meera.fb@example.com");
        // The birthday is never typed, so it can reach the Store only from the "birthday" extra.
        assertEquals("01/Jan/1990", Store.user(uid).bdate);
        assertEquals("Kulkarni", Store.user(uid).lastname);
        assertEquals("Kulkarni", next.getStringExtra("lname"));

        // A second Facebook sign-up with the same email is refused even though the form is valid.
        FacebookRegister again = facebookForm("Meera", "Joshi", "meera.fb@example.com");
        submitFacebook(again, "9000000001");
        waitForToast("Email id Already Registered!!!");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void mobileNumbersWithLettersAreRefusedAndFacebookNamesCanBeFixed() {
        RegisterNew a = joinForm("Ira", "ira.mobile@example.com");
        // Letters inside a ten-character number must fail validation on the form itself.
        type(a, R.id.edtMobile, "98765abc10");
        click(a, R.id.register);
        assertNotNull(((EditText) a.findViewById(R.id.edtMobile)).getError());

        FacebookRegister f = facebookForm("Anne Marie", "Van Dyke", "anne.fb@example.com");
        type(f, R.id.editFanme, "Anne");
        type(f, R.id.editLanme, "Dyke");
        // The Facebook form is first refused for letters, then accepted with digits only, which
        // shows that the edited names do not block it.
        submitFacebook(f, "90000abc01");
        assertNotNull(((EditText) f.findViewById(R.id.edtMobile)).getError());
        submitFacebook(f, "9000000002");
        assertEquals(UploadDual.class.getName(), opened(f).getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The refused RegisterNew form never created an account.
        assertNull(Store.userByEmail("ira.mobile@example.com"));
    }

    @Test
    public void firstUploadPostsPhotosThenTakesRecharge() throws Exception {
        int uid = signUp("Kiran", "Rao", "kiran.upload@example.com", "secret123");
        signIn(uid, "kiran.upload@example.com");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadDual.class)
                .putExtra("uid", uid).putExtra("fname", "Kiran").putExtra("lname", "Rao");
        UploadDual a = Robolectric.buildActivity(UploadDual.class, start).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.welcome)).getText().toString().contains("Kiran Rao"));
        // Recharge stays disabled until the photos are uploaded.
        assertFalse(a.rechargeBtn.isEnabled());

        String[] photos = {photo(40, 30, Color.RED), photo(20, 50, Color.BLUE)};
        int[] views = {R.id.img1, R.id.img2};
        // For each image view, a tap starts an ACTION_PICK for a result, which is answered here
        // with a file URI of a generated photo of the given size and colour.
        for (int i = 0; i < 2; i++) {
            click(a, views[i]);
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photos[i]))));
        }
        type(a, R.id.caption1, "first light");
        type(a, R.id.caption2, "blue hour");
        click(a, R.id.uploadBtn);
        // A finished upload enables the recharge button, the mobile field and the operator
        // spinner.
        waitUntil(() -> a.rechargeBtn.isEnabled());
        assertTrue(a.mobileNumber.isEnabled() && a.spinnerOperator.isEnabled());
        StringBuilder posts = new StringBuilder();
        // Builds "|" before the first image of each of this user's posts and "," between its
        // images. Two posts of one image each would give "|first light|blue hour", so "|first
        // light,blue hour" means one post holding both captions in order.
        for (Store.Post p : Store.posts) {
            for (int i = 0; p.owner == uid && i < p.images.size(); i++) {
                posts.append(i == 0 ? "|" : ",").append(p.images.get(i).text);
            }
        }
        assertEquals("|first light,blue hour", posts.toString());

        type(a, R.id.mobileNumber, "9123456789");
        ((Spinner) a.findViewById(R.id.spinnerOperator)).setSelection(1);
        click(a, R.id.rechargeBtn);
        waitForToast("successful");
        assertEquals("9123456789", Store.user(uid).mob);
        assertEquals("Airtel", Store.user(uid).operator);

        // The remaining buttons go to Invitetoearn and Home without waiting for the server.
        click(a, R.id.inviteBtn);
        assertEquals(Invitetoearn.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.homeBtn);
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInOpensHomeAndLinksToPasswordReset() throws Exception {
        int uid = signUp("Dev", "Shah", "dev.signin@example.com", "secret123");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reset link is tapped first; getNextStartedActivity removes that intent, so opened()
        // below sees only Home.
        click(a, R.id.forgotPass);
        assertEquals(ForgotPassword.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        type(a, R.id.emailid, "dev.signin@example.com");
        type(a, R.id.password, "secret123");
        click(a, R.id.loginBtn);
        assertEquals(Home.class.getName(), opened(a).getComponent().getClassName());
        assertSession(uid, "dev.signin@example.com");
    }

    @Test
    public void wrongPasswordSaysSoAndStays() throws Exception {
        signUp("Dev", "Mehta", "dev.wrong@example.com", "secret123");
        assertFalse(signInThroughApp("dev.wrong@example.com", "secret999"));
        // On failure the screen stays, which signInThroughApp reports as false, and the toast
        // names the reason.
        assertEquals("Wrong email id or password", ShadowToast.getTextOfLatestToast());
    }

    /** ForgotPassword's three steps; returns the screen. The code is the one the backend would mail. */
    private static ForgotPassword reset(String email, String code, String newPassword) {
        ShadowToast.reset();
        ForgotPassword a = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(a, R.id.emailid, email);
        click(a, R.id.verifyEmailBtn);
        // Each step waits until its next button shows or a toast appears; on a toast the helper
        // returns early, leaving the screen at the step that failed.
        waitUntil(() -> a.varcodeBtn.getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
        if (a.varcodeBtn.getVisibility() != View.VISIBLE) {
            return a;
        }
        // A null code means the one AccountApi recorded for this email, which is the correct one.
        type(a, R.id.varcode, code != null ? code : AccountApi.resetCodes.get(email));
        click(a, R.id.varcodeBtn);
        waitUntil(() -> a.resetPassBtn.getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
        if (a.resetPassBtn.getVisibility() != View.VISIBLE) {
            return a;
        }
        type(a, R.id.password, newPassword);
        type(a, R.id.retypePassword, newPassword);
        click(a, R.id.resetPass);
        return a;
    }

    @Test
    public void passwordResetChangesThePassword() throws Exception {
        signUp("Nina", "Kale", "nina.reset@example.com", "oldpassword");
        ForgotPassword a = reset("nina.reset@example.com", null, "newpassword");
        // A completed reset returns to the sign-in screen, and only the new password signs in
        // after that.
        assertEquals(MainActivity.class.getName(), opened(a).getComponent().getClassName());
        assertTrue(signInThroughApp("nina.reset@example.com", "newpassword"));
        assertFalse(signInThroughApp("nina.reset@example.com", "oldpassword"));
    }

    @Test
    public void resetRefusesUnknownEmailAndWrongCode() throws Exception {
        ForgotPassword unknown = reset("nobody.reset@example.com", null, "newpassword");
        assertEquals("E-Mail you have entered is not present", ShadowToast.getTextOfLatestToast());
        // An unknown email stops at the first step, so the code field stays hidden.
        assertEquals(View.GONE, unknown.varcode.getVisibility());

        signUp("Omi", "Kale", "omi.reset@example.com", "oldpassword");
        // A wrong code stops at the second step: the new password field stays hidden and the old
        // password still works.
        ForgotPassword wrong = reset("omi.reset@example.com", "000000x", "newpassword");
        assertEquals("Code does not match", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, wrong.password.getVisibility());
        assertTrue(signInThroughApp("omi.reset@example.com", "oldpassword"));
    }

    @Test
    public void resetCodeStaysOnTheServerWhichChecksIt() throws Exception {
        String email = "ila.reset@example.com", reset = "http://www.appserver.example/android/forgotContro/";
        signUp("Ila", "Kale", email, "oldpassword");
        // The http helper posts form fields straight to the routes, without the app. Only the
        // recorded code is accepted: "12345" is refused at validateCode and again at changepass,
        // even after the real code was validated.
        assertEquals("{\"status\":\"yes\"}", http(reset + "validateEmail", "email", email));
        String code = AccountApi.resetCodes.get(email);
        assertEquals("no", new JSONObject(http(reset + "validateCode", "email", email, "code", "12345")).get("status"));
        assertEquals("yes", new JSONObject(http(reset + "validateCode", "email", email, "code", code)).get("status"));
        assertEquals("no", http(reset + "changepass", "email", email, "code", "12345", "pass", "newpassword"));
        assertEquals("Password Changed", http(reset + "changepass", "email", email, "code", code, "pass", "newpassword"));
    }

    @Test
    public void aFailedResetStepCanBeTriedAgain() throws Exception {
        signUp("Eva", "Kale", "eva.reset@example.com", "oldpassword");
        String[] steps = {"validateEmail", "validateCode", "changepass"};
        for (int i = 0; i < steps.length; i++) {
            String path = "/android/forgotContro/" + steps[i];
            // ROUTES.put returns the route it replaced, which is kept so finally can restore it
            // even if an assertion fails; otherwise later steps and tests would hit the failing
            // route.
            StubBackend.Route real = StubBackend.ROUTES.put(path, c -> "Service unavailable");
            try {
                ForgotPassword a = reset("eva.reset@example.com", null, "newpassword");
                waitForToast("Something went wrong!!");
                // Example: at i = 1, validateEmail works but validateCode returns the failure
                // text, so the toast shows and varcodeBtn must be enabled again for a retry.
                assertTrue(new Button[] {a.emailVerifyBtn, a.varcodeBtn, a.resetPassBtn}[i].isEnabled());
            } finally {
                StubBackend.ROUTES.put(path, real);
            }
        }
        // No pass reached a working changepass, so the old password still signs in.
        assertTrue(signInThroughApp("eva.reset@example.com", "oldpassword"));
    }

    @Test
    public void inviteToEarnSavesNumberHidesFormAndInvitesOnWhatsApp() throws Exception {
        int uid = signUp("Tara", "Naik", "tara.invite@example.com", "secret123");
        signIn(uid, "tara.invite@example.com");
        Invitetoearn a = Robolectric.buildActivity(Invitetoearn.class).setup().get();
        // The screen shows a dialog while it loads; checks start once the dialog has closed, when
        // the number form forth is visible because this user has no number saved yet.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.forth.getVisibility());
        ((Spinner) a.findViewById(R.id.spinnerOperator)).setSelection(5);
        // A number with letters is refused with a toast even when an operator is chosen.
        type(a, R.id.mobileNumber, "99887abc55");
        click(a, R.id.savemobBtn);
        waitForToast("Please Enter 10 digit mobile number and select Operator");
        type(a, R.id.mobileNumber, "9988776655");
        click(a, R.id.savemobBtn);
        waitForToast("successful");
        assertFalse(a.mobileNumber.isEnabled());

        // A new instance finds the saved number and hides the form.
        Invitetoearn again = Robolectric.buildActivity(Invitetoearn.class).setup().get();
        waitUntil(() -> again.forth.getVisibility() == View.GONE);

        click(again, R.id.secondclick);
        // The invite is a chooser wrapping a send intent limited to WhatsApp, whose text ends in a
        // referral path with this user's id.
        Intent chooser = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/referer/" + uid));
    }

    @Test
    public void logoutForgetsDeviceAndSession() throws Exception {
        int uid = signUp("Leo", "Dsouza", "leo.logout@example.com", "secret123");
        // Signing in through the app stores a GCMID on this device and registers it with the user.
        assertTrue(signInThroughApp("leo.logout@example.com", "secret123"));
        String device = prefs().getString("GCMID", "");
        assertTrue(Store.user(uid).devices.contains(device));

        UserSearch a = Robolectric.buildActivity(UserSearch.class).setup().get();
        // Logout from UserSearch's menu returns to MainActivity, leaves SESS_UID reading 0 and
        // removes this device from the user in the Store.
        shadowOf(a).clickMenuItem(R.id.action_logout);
        assertEquals(MainActivity.class.getName(), opened(a).getComponent().getClassName());
        assertEquals(0, prefs().getInt("SESS_UID", 0));
        assertFalse(Store.user(uid).devices.contains(device));
    }
}
