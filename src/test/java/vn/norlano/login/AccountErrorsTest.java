/*
 * Robolectric tests that drive the login, registration, password-reset and gesture screens into
 * their failure branches against the BackendServer from TestSupport.backend(). Each one checks the
 * toast text, that no loading dialog or next activity appeared, and, where the server holds state,
 * that the stored password or gesture is unchanged. The steps reuse type, fillPasswords,
 * openRegister, draw and next from AccountJobsTest. The private tap helper here clicks a view and
 * waits for the toast that follows.
 */
package vn.norlano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.TestSupport.click;
import static vn.norlano.TestSupport.open;
import static vn.norlano.login.AccountJobsTest.draw;
import static vn.norlano.login.AccountJobsTest.fillPasswords;
import static vn.norlano.login.AccountJobsTest.next;
import static vn.norlano.login.AccountJobsTest.openRegister;
import static vn.norlano.login.AccountJobsTest.type;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.login.activity.RegisterNewActivity;
import vn.norlano.login.activity.ResturesActivity;
import vn.norlano.login.activity.ResturesLoginActivity;
import vn.norlano.login.activity.UpdatePasswordNewActivity;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.MD5Util;
import vn.norlano.util.SharedPreferenceProvider;

/** The account screens' error paths: each shows its message and goes nowhere. */
@RunWith(RobolectricTestRunner.class)
public class AccountErrorsTest {

    @Test
    public void passwordLoginChecksPhonePasswordAndLock() {
        // The user is registered before the screen opens, so every failure below comes from the
        // input given and not from an unknown phone.
        TestSupport.backend().registerUser("0912000011", "secret1");
        LoginActivity login = open(LoginActivity.class, null);
        // btn_login_type switches the screen to password login. Without it, btn_login takes the
        // SMS path, as smsLoginOfUnknownPhone shows.
        click(login, R.id.btn_login_type);
        // A seven-digit phone fails the check on the screen itself: the toast is err_rightphone,
        // and no loading dialog follows.
        type(login, R.id.et_phone, "0912345");
        type(login, R.id.et_password, "secret1");
        assertEquals(login.getString(R.string.err_rightphone), tap(login, R.id.btn_login));
        assertNull("no request, no loading dialog", ShadowDialog.getLatestDialog());
        type(login, R.id.et_phone, "0912000011");
        // With a valid phone and an empty password, the screen stops at err_setPassword, again
        // before any dialog is shown.
        type(login, R.id.et_password, "");
        assertEquals(login.getString(R.string.err_setPassword), tap(login, R.id.btn_login));
        assertNull(ShadowDialog.getLatestDialog());
        // four wrong passwords answer 107, the fifth locks the account (112): both give err_107,
        // and while locked even the right password does
        type(login, R.id.et_password, "wrong11");
        // Each tap waits for a new toast, so each attempt's answer arrives before the next attempt
        // is made.
        for (int i = 0; i < 5; i++) {
            assertEquals(login.getString(R.string.err_107), tap(login, R.id.btn_login));
        }
        type(login, R.id.et_password, "secret1");
        assertEquals(login.getString(R.string.err_107), tap(login, R.id.btn_login));
        // None of the seven taps above, including the one with the right password, started any
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsLoginOfUnknownPhone() {
        // The server is only set up here and no user is registered, so the phone is unknown to it.
        TestSupport.backend();
        LoginActivity login = open(LoginActivity.class, null);
        // The screen stays in SMS mode. The unknown phone ends at err_110, and Account Kit is
        // never started, since no activity follows.
        type(login, R.id.et_phone, "0912000012");
        assertEquals(login.getString(R.string.err_110), tap(login, R.id.btn_login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerChecksPasswordsAgreementAndPhone() {
        BackendServer server = TestSupport.backend();
        RegisterNewActivity register = openRegister("0912000013");
        fillPasswords(register, "newpass1", "newpass2");
        // This first click checks the agreement box. The mismatched passwords are therefore the
        // only fault, and the toast is err_confirmpassword.
        click(register, R.id.cb_agreement);
        assertEquals(register.getString(R.string.err_confirmpassword), tap(register, R.id.btn_login));
        fillPasswords(register, "newpass1", "newpass1");
        // A second click on the same box unchecks it. With the passwords now equal, the only fault
        // left is the agreement, giving err_register_agreement.
        click(register, R.id.cb_agreement);
        assertEquals(register.getString(R.string.err_register_agreement), tap(register, R.id.btn_login));
        // Neither attempt created an account for this phone.
        assertNull(server.memberId("0912000013"));

        server.registerUser("0912000014", "secret1");
        RegisterNewActivity again = openRegister("0912000014");
        fillPasswords(again, "newpass1", "newpass1");
        click(again, R.id.cb_agreement);
        // The duplicate-phone error is compared as literal text, not as a string resource.
        assertEquals("Số điện thoại đã được đăng ký", tap(again, R.id.btn_login));
        assertNull(shadowOf(again).getNextStartedActivity());
        // The existing user's stored password is still the MD5 of secret1, so the failed
        // registration overwrote nothing.
        assertEquals(MD5Util.encrypt("secret1"), server.memberState("0912000014").get("password"));
    }

    @Test
    public void resetWithEmptyOrDifferentPasswords() {
        BackendServer server = TestSupport.backend();
        server.registerUser("0912000015", "secret1");
        // The screen gets the phone through the "PHONE" extra, here written with the +84 prefix.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordNewActivity.class)
                .putExtra("PHONE", "+84912000015");
        UpdatePasswordNewActivity reset = open(UpdatePasswordNewActivity.class, intent);
        // With both password fields still empty, the first check to fail is err_setPassword.
        assertEquals(reset.getString(R.string.err_setPassword), tap(reset, R.id.btn_login));
        fillPasswords(reset, "newpass1", "newpass2");
        assertEquals(reset.getString(R.string.err_confirmpassword), tap(reset, R.id.btn_login));
        assertNull(shadowOf(reset).getNextStartedActivity());
        // Neither failed attempt changed the server's stored password hash.
        assertEquals(MD5Util.encrypt("secret1"), server.memberState("0912000015").get("password"));
    }

    @Test
    public void gestureSetWithDifferentSecondPattern() {
        // The gesture screen receives its phone in a lowercase "phone" extra, unlike the reset
        // screen's "PHONE".
        TestSupport.loginAs("912000016");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResturesActivity.class).putExtra("phone", "912000016");
        ResturesActivity set = open(ResturesActivity.class, intent);
        draw(set, 0, 3, 6, 7);
        // The second pattern adds cell 8 to the first one, so the two drawings differ and the
        // screen shows restures_password_set_error instead of saving.
        draw(set, 0, 3, 6, 7, 8);
        assertEquals(set.getString(R.string.restures_password_set_error), ShadowToast.getTextOfLatestToast());
        // Pending main-looper work runs before checking that nothing was started.
        TestSupport.idle();
        assertNull(shadowOf(set).getNextStartedActivity());
        // The server's gesture_password stays the empty string it holds for this user.
        assertEquals("", TestSupport.backend().memberState("912000016").get("gesture_password"));
    }

    @Test
    public void gestureLoginWrongPatternAndLinks() {
        BackendServer server = TestSupport.backend();
        server.registerUser("912000017", "secret1");
        // The gesture is stored as cell indices joined by "-", in the same numbering that draw
        // uses.
        server.setGesturePassword("912000017", "0-4-8-5");
        // ResturesLoginActivity reads the user from the "Phone" preference, which holds the phone
        // without its leading zero.
        SharedPreferenceProvider.put("Phone", "912000017");
        ResturesLoginActivity gesture = open(ResturesLoginActivity.class, null);
        // The count is taken before drawing because the backend's answer, and so its toast, may
        // arrive after draw returns.
        int shown = ShadowToast.shownToastCount();
        // This pattern matches the stored one except for its last cell (7 instead of 5).
        draw(gesture, 0, 4, 8, 7);
        assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown));
        assertEquals(gesture.getString(R.string.err_107), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gesture).getNextStartedActivity());

        // The two links need no backend answer. forget_password passes the preference phone on as
        // the reset screen's "PHONE" extra.
        click(gesture, R.id.login_password);
        assertEquals(LoginActivity.class.getName(), next(gesture).getComponent().getClassName());
        click(gesture, R.id.forget_password);
        Intent reset = next(gesture);
        assertEquals(UpdatePasswordNewActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("912000017", reset.getStringExtra("PHONE"));
    }

    /** Taps the view and returns the toast it leads to (waiting for the backend's answer). */
    private static String tap(Activity activity, int id) {
        // The count is taken before the click, so only a newly shown toast ends the wait.
        // Comparing text alone would pass at once on a repeated message, such as the err_107 shown
        // after each of the five wrong passwords.
        int shown = ShadowToast.shownToastCount();
        click(activity, id);
        // If waitFor gives up without a new toast, the assertion fails with "no toast" instead of
        // returning an old toast's text.
        assertTrue("no toast", TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown));
        return ShadowToast.getTextOfLatestToast();
    }
}
