package vn.norlano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.entity.ContactUsConfig;
import vn.norlano.login.LoginActivity;
import vn.norlano.main.fragment.NewMainFragment;
import vn.norlano.main.fragment.NewVerifyFragment;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;

/** Home tab: logged out and logged in panels. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    static void top(Class<?> cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), cls);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    static MainActivity main() {
        top(MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home tab's view (tapping the home tab when another tab was saved). */
    static View home(MainActivity main) {
        main.getFragmentManager().executePendingTransactions();
        if (!(main.getFragmentManager().findFragmentById(R.id.layFrame) instanceof NewMainFragment)) {
            MainActivity.selectTab(0);
            main.getFragmentManager().executePendingTransactions();
        }
        return main.getFragmentManager().findFragmentById(R.id.layFrame).getView();
    }

    static View openHome() {
        return home(main());
    }

    /** Calls the backend as another client of the logged-in member would; returns the reply. */
    static JsonObject post(String path, String... keysAndValues) throws IOException {
        Map<String, String> body = new HashMap<>();
        body.put("memberId", SharedPreferenceProvider.getString("memberId", ""));
        body.put("token", SharedPreferenceProvider.getString("user_token", ""));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(CommData.baseUrl + path)
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body))).build();
        return new JsonParser().parse(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    /** A logged-in member, verified with a face photo and a bound card; returns the card's id. */
    static String borrower(BackendServer backend, String phone) throws IOException {
        TestSupport.loginAs(phone);
        backend.markVerified(phone, true);
        return post("loan/addOrUpdateBank", "bank_id", "6", "bankCode", "MB", "bank_acct_number", "5" + phone,
                "bank_acct_name", "NGUYEN VAN A", "bank_area", "Q1", "province", "58")
                .getAsJsonObject("result").get("id").getAsString();
    }

    /** The member applies for 2.500.000 over 15 days (from another device). */
    static void apply(String cardId) throws IOException {
        JsonObject reply = post("loan/apply", "withdraw_money", "2500000", "loan_day", "15", "bank_id", cardId, "video_id", "");
        assertTrue(reply.toString(), reply.get("success").getAsBoolean());
    }

    /** A tap a second after the last one (the app ignores taps that follow too closely). */
    static void tap(View root, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.findViewById(id).performClick();
    }

    /** The camera app the host runs: writes a photo where it was asked to and answers OK. */
    static void camera(Activity activity) throws IOException {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loggedOutShowsDefaultAmountAndBorrowOpensLogin() {
        TestSupport.backend();
        MainActivity main = main();
        View home = home(main);
        assertEquals("2.500.000", text(home, R.id.borrowmoney));
        assertTrue(shown(home, R.id.ll_noborrow));
        tap(home, R.id.borrow);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInNoLoanShowsProductsAndSliderChangesAmount() {
        BackendServer backend = TestSupport.backend();
        TestSupport.loginAs("0912500001");
        MainActivity main = main();
        View home = home(main);
        assertTrue(TestSupport.waitFor(() -> text(home, R.id.fragment_home_seek_borrow_time).equals("7/15")));
        assertEquals("2.500.000", text(home, R.id.fragment_home_max_loan));
        assertEquals("2.500.000", text(home, R.id.borrowmoney));
        assertTrue(shown(home, R.id.ll_noborrow));
        ((SeekBar) home.findViewById(R.id.fragment_home_seek_bar)).setProgress(1);
        assertEquals("1.000.000", text(home, R.id.borrowmoney));
    }

    @Test
    public void loanPanelsFollowIndex() throws Exception {
        BackendServer backend = TestSupport.backend();
        apply(borrower(backend, "0912500003"));
        View progress = openHome();
        RecyclerView steps = progress.findViewById(R.id.recyclerVie_jindu);
        assertTrue(TestSupport.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 2));
        assertTrue(shown(progress, R.id.ll_jindu));
        assertEquals("2.500.000", text(progress, R.id.borrowmoney_jindu));

        backend.approveLoan("0912500003");
        View detail = openHome();
        assertTrue(TestSupport.waitFor(() -> shown(detail, R.id.ll_borrowdetail)));
        assertEquals("2.537.500", text(detail, R.id.withdraw_money));
        assertEquals("15 Ngày", text(detail, R.id.tv_repay_remain_day));

        backend.setLoanDueInDays("0912500003", -2);
        View overdue = openHome();
        assertTrue(TestSupport.waitFor(() -> text(overdue, R.id.tv_repay_remain_day).equals("2 Ngày")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.had_overdue), text(overdue, R.id.tv_repay_remain_hint));
    }

    @Test
    public void refusedDialogLeadsToVerifyTab() throws Exception {
        BackendServer backend = TestSupport.backend();
        apply(borrower(backend, "0912500004"));
        backend.refuseLoan("0912500004");
        MainActivity main = main();
        View home = home(main);
        assertTrue(TestSupport.waitFor(() -> shown(home, R.id.ll_borrowstate)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.layFrame) instanceof NewVerifyFragment);
        assertTrue(TestSupport.waitFor(() -> Integer.valueOf(0).equals(backend.memberState("0912500004").get("refuse_status"))));
    }

    @Test
    public void customerServiceDialogShowsAndDialsThePhone() {
        BackendServer backend = TestSupport.backend();
        backend.setContactUs("1900 6868", "cskh@norlano.vn", "", "");
        try {
            MainActivity main = main();
            View home = home(main);
            assertTrue(TestSupport.waitFor(() -> "1900 6868".equals(ContactUsConfig.phone)));
            tap(home, R.id.activity_main_serve);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("1900 6868", ((TextView) dialog.findViewById(R.id.dialog_contact_phone)).getText().toString());
            dialog.findViewById(R.id.call).performClick();
            Intent dial = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:1900 6868", dial.getData().toString());
        } finally {
            backend.setContactUs("1900 1234", "support@example.com", "", "");
        }
    }

    @Test
    public void maintenanceShowsTheHintInsteadOfLoading() {
        BackendServer backend = TestSupport.backend();
        TestSupport.loginAs("0912500005");
        backend.setMaintenance(true, "Bảo trì đến 10:00");
        try {
            MainActivity main = main();
            assertTrue(TestSupport.waitFor(() -> shown(home(main), R.id.maintain)));
            View home = home(main);
            assertEquals("Bảo trì đến 10:00", text(home, R.id.tv_hint));
            assertEquals("", text(home, R.id.fragment_home_max_loan));
            MainActivity.selectTab(1);
            main.getFragmentManager().executePendingTransactions();
            View verify = main.getFragmentManager().findFragmentById(R.id.layFrame).getView();
            assertTrue(shown(verify, R.id.maintain));
            assertEquals("Bảo trì đến 10:00", text(verify, R.id.tv_hint));
            assertEquals(View.GONE, main.findViewById(R.id.rl_bar).getVisibility());
        } finally {
            backend.setMaintenance(false, null);
        }
    }
}
