/*
 * Robolectric tests that follow each account task through the real screens to a successful end:
 * password login, SMS login through Account Kit, registration, password reset, gesture setting and
 * gesture login. Each test seeds the server via TestSupport, types into fields and clicks views,
 * then follows each started activity with next. It checks the MainActivity intent, the memberId,
 * Phone and user_token preferences and the server's stored state. The package-visible static
 * helpers at the end also serve AccountErrorsTest, and draw turns a list of cell indices into
 * touch events on the pattern view.
 */
package vn.norlano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.TestSupport.click;
import static vn.norlano.TestSupport.open;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.eftimoff.patternview.PatternView;
import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.login.activity.RegisterNewActivity;
import vn.norlano.login.activity.ResturesActivity;
import vn.norlano.login.activity.ResturesLoginActivity;
import vn.norlano.login.activity.UpdatePasswordNewActivity;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.MD5Util;
import vn.norlano.util.SharedPreferenceProvider;

/** The account jobs, each from its start through the app's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void passwordLogin() {
        // registerUser returns the new member's id, which must end up in the memberId preference.
        String id = TestSupport.backend().registerUser("0912000001", "secret1");
        LoginActivity login = open(LoginActivity.class, null);
        // The click switches to password mode. Without it, btn_login would start the SMS path that
        // smsLogin uses.
        click(login, R.id.btn_login_type);
        type(login, R.id.et_phone, "0912000001");
        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        // The saved phone drops the leading zero: "0912000001" is kept as "912000001".
        assertMainAfterLogin(next(login), id, "912000001");
        // Whatever the screen keeps under LOGINPWD, it is not the password as typed.
        assertNotEquals("secret1", SharedPreferenceProvider.get("LOGINPWD", ""));
    }

    @Test
    public void smsLogin() {
        String id = TestSupport.backend().registerUser("0912000002", "secret1");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, "0912000002");
        click(login, R.id.btn_login);
        // In SMS mode btn_login opens Account Kit, and MainActivity is only started once its
        // result comes back.
        accountKit(login);
        assertMainAfterLogin(next(login), id, "912000002");
    }

    @Test
    public void register() {
        BackendServer server = TestSupport.backend();
        RegisterNewActivity register = openRegister("0912000003");
        fillPasswords(register, "newpass1", "newpass1");
        click(register, R.id.cb_agreement);
        click(register, R.id.btn_login);
        Intent main = next(register);
        // The member id is only looked up now, because registration is what creates it.
        assertMainAfterLogin(main, server.memberId("0912000003"), "912000003");
        // The server keeps the MD5 of the chosen password, not the plain text.
        assertEquals(MD5Util.encrypt("newpass1"), server.memberState("0912000003").get("password"));
    }

    @Test
    public void resetPassword() {
        TestSupport.backend().registerUser("0912000004", "oldpass1");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, "0912000004");
        click(login, R.id.btn_login_type);
        // In password mode, tv_reset_psd also goes through Account Kit. The intent that follows
        // opens UpdatePasswordNewActivity.
        click(login, R.id.tv_reset_psd);
        accountKit(login);
        UpdatePasswordNewActivity reset = open(UpdatePasswordNewActivity.class, next(login));
        fillPasswords(reset, "newpass2", "newpass2");
        click(reset, R.id.btn_login);
        Intent back = next(reset);
        // A successful reset sends the user back to the login screen rather than to MainActivity.
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        LoginActivity again = open(LoginActivity.class, back);
        // The login screen reopened from that intent shows the phone without its leading zero.
        assertEquals("912000004", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
        click(again, R.id.btn_login_type);
        type(again, R.id.et_password, "oldpass1");
        click(again, R.id.btn_login);
        // The old password is now refused with err_107. waitToast waits for that text to appear.
        waitToast(again.getString(R.string.err_107));
        type(again, R.id.et_password, "newpass2");
        click(again, R.id.btn_login);
        // The member id is read back from the server, since registerUser's return value was not
        // kept.
        assertMainAfterLogin(next(again), TestSupport.backend().memberId("0912000004"), "912000004");
    }

    @Test
    public void setGesturePassword() {
        String id = TestSupport.loginAs("912000005");
        // The token from loginAs is kept, so the end of the test can show it was replaced.
        String token = SharedPreferenceProvider.get("user_token", "");
        // "TAB" set to 2 makes MainActivity open on the tab whose recycler row at index 3 leads to
        // ResturesActivity.
        SharedPreferenceProvider.put("TAB", 2);
        MainActivity main = open(MainActivity.class, null);
        TestSupport.layout(main.findViewById(R.id.recycler)).getChildAt(3).performClick();
        ResturesActivity set = open(ResturesActivity.class, next(main));
        // The first drawing only makes the screen ask for the pattern again (set_password_again).
        // It is saved on the second, identical drawing.
        draw(set, 0, 1, 2, 5, 8);
        assertEquals(set.getString(R.string.set_password_again), ShadowToast.getTextOfLatestToast());
        draw(set, 0, 1, 2, 5, 8);
        assertEquals(MainActivity.class.getName(), next(set).getComponent().getClassName());
        // The pattern 0, 1, 2, 5, 8 is stored as "0-1-2-5-8", both on the server and in the
        // GESTURE preference.
        assertEquals("0-1-2-5-8", TestSupport.backend().memberState("912000005").get("gesture_password"));
        assertEquals("0-1-2-5-8", SharedPreferenceProvider.get("GESTURE", ""));
        assertEquals(id, SharedPreferenceProvider.get("memberId", ""));
        // Setting the gesture also logs in again, so user_token differs from the token saved at
        // the start.
        assertNotEquals("logged in anew by gesture", token, SharedPreferenceProvider.get("user_token", ""));
    }

    @Test
    public void gestureLogin() {
        BackendServer server = TestSupport.backend();
        String id = server.registerUser("912000006", "secret1");
        server.setGesturePassword("912000006", "2-4-6-7");
        // The gesture login screen takes its user from this preference, written without the
        // leading zero.
        SharedPreferenceProvider.put("Phone", "912000006");
        ResturesLoginActivity gesture = open(ResturesLoginActivity.class, null);
        draw(gesture, 2, 4, 6, 7);
        Intent main = next(gesture);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(id, SharedPreferenceProvider.get("memberId", ""));
        // Only the token's presence is checked, since its value comes from the server.
        assertFalse(SharedPreferenceProvider.get("user_token", "").isEmpty());
    }

    // ---- helpers (shared with AccountErrorsTest) -------------------------------------------------

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The second field is the confirmation. Screens compare it with the first to choose
     * err_confirmpassword.
     */
    static void fillPasswords(Activity activity, String first, String second) {
        type(activity, R.id.et_password, first);
        type(activity, R.id.et_password2, second);
    }

    /** The next activity the screen starts, waiting for the backend's answer. */
    static Intent next(Activity activity) {
        // peekNextStartedActivity leaves the intent in place while waiting. getNextStartedActivity
        // then takes it off, so a later call to next sees the following start, not this one.
        assertTrue("nothing started by " + activity, TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitToast(String text) {
        // Only the latest toast's text is compared, so a toast with the same text from an earlier
        // step would satisfy the wait at once.
        assertTrue("no toast " + text, TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The Account Kit screen LoginActivity opened: confirm its phone and hand the result back. */
    static void accountKit(LoginActivity login) {
        // The intent LoginActivity started is the Account Kit request. It builds the Account Kit
        // activity and is reused in receiveResult so the result matches that request.
        Intent intent = next(login);
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, intent).setup().get();
        // button1 confirms the phone on the Account Kit screen, which then records its result code
        // and intent.
        kit.findViewById(android.R.id.button1).performClick();
        shadowOf(login).receiveResult(intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        // Idling runs what LoginActivity posts after the result, such as starting the next screen.
        TestSupport.idle();
    }

    /** Register from the login screen: phone, btn_register, Account Kit -> RegisterNewActivity. */
    static RegisterNewActivity openRegister(String phone) {
        // The server is set up first, so the login screen talks to it from the start.
        TestSupport.backend();
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_register);
        accountKit(login);
        // After Account Kit, LoginActivity's next intent is the one that opens
        // RegisterNewActivity.
        return open(RegisterNewActivity.class, next(login));
    }

    /** Draws the cells on the screen's 3x3 pattern view with one finger. */
    static void draw(Activity activity, int... cells) {
        PatternView view = activity.findViewById(R.id.patternView);
        // Laying the view out as 300x300 gives each of the 3x3 cells 100 pixels. Cell n's centre
        // is at x = 50 + (n % 3) * 100 and y = 50 + (n / 3) * 100; for example, cell 5 is at (250,
        // 150) and cell 7 at (150, 250).
        view.layout(0, 0, 300, 300);
        TestSupport.topActivity(activity);
        // Every event carries the same down and event time t.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell starts the gesture with ACTION_DOWN, and each later cell extends it
            // with ACTION_MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50 + cells[i] % 3 * 100, 50 + cells[i] / 3 * 100, 0));
        }
        // The finger is lifted over the last cell. At least one cell is needed, because with none
        // cells[-1] throws ArrayIndexOutOfBoundsException.
        int last = cells[cells.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50 + last % 3 * 100, 50 + last / 3 * 100, 0));
        // Idling lets the screen act on the finished pattern before the caller checks toasts or
        // started activities.
        TestSupport.idle();
    }

    private static void assertMainAfterLogin(Intent main, String memberId, String phone) {
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A login always reaches MainActivity with the "LOGIN_ACTION" action, whether it went
        // through password, SMS, registration or reset.
        assertEquals("LOGIN_ACTION", main.getAction());
        assertEquals(memberId, SharedPreferenceProvider.get("memberId", ""));
        assertEquals(phone, SharedPreferenceProvider.get("Phone", ""));
        assertFalse(SharedPreferenceProvider.get("user_token", "").isEmpty());
    }
}
