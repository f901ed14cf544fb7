package vn.norlano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.main.HomeJobsTest.apply;
import static vn.norlano.main.HomeJobsTest.borrower;
import static vn.norlano.main.HomeJobsTest.camera;
import static vn.norlano.main.HomeJobsTest.home;
import static vn.norlano.main.HomeJobsTest.main;
import static vn.norlano.main.HomeJobsTest.post;
import static vn.norlano.main.HomeJobsTest.shown;
import static vn.norlano.main.HomeJobsTest.tap;
import static vn.norlano.main.HomeJobsTest.text;
import static vn.norlano.main.HomeJobsTest.top;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.borrow.BorrowDetail;
import vn.norlano.borrow.activity.ResultsActivity;
import vn.norlano.face.LoadingActivity;
import vn.norlano.main.activity.AuthorizationActivity;
import vn.norlano.main.fragment.NewVerifyFragment;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.verify.camera.CameraActivity;
import vn.norlano.util.SharedPreferenceProvider;

/** The Borrow button, the face photo, the borrow confirmation and the notices around them. */
@RunWith(RobolectricTestRunner.class)
public class BorrowJobsTest {

    /** The home tab once index and the maintenance check have answered. */
    static View loadedHome(MainActivity main) {
        View home = home(main);
        assertTrue(TestSupport.waitFor(() -> text(home, R.id.fragment_home_seek_borrow_time).equals("7/15")
                && "false".equals(SharedPreferenceProvider.getString("maintain_status", ""))));
        return home;
    }

    /** Taps Borrow on a freshly opened home tab; returns the screen it started (or null). */
    static Intent borrow(MainActivity main) {
        tap(loadedHome(main), R.id.borrow);
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The message of the error dialog on top, or "". */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_message2);
        return message == null ? "" : message.getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void borrowRoutesByVerificationAndRiskCheck() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.loginAs("0912600001");
        MainActivity main = main();
        tap(loadedHome(main), R.id.borrow);
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.layFrame) instanceof NewVerifyFragment);
        assertEquals(string(R.string.err_setTab), ShadowToast.getTextOfLatestToast());

        backend.markVerified("0912600001", false);
        assertEquals(LoadingActivity.class.getName(), started(borrow(main())));

        String card = borrower(backend, "0912600002");
        Intent detail = borrow(main());
        assertEquals(BorrowDetail.class.getName(), started(detail));
        assertEquals(card, detail.getStringExtra("bank_id"));
        assertEquals("MB", detail.getStringExtra("bankCode"));

        backend.setRiskDecision("0912600002", 4);
        assertEquals(AuthorizationActivity.class.getName(), started(borrow(main())));
        View waiting = home(main());
        assertTrue(TestSupport.waitFor(() -> shown(waiting, R.id.authorization)));

        backend.setRiskDecision("0912600002", 1);
        backend.setRiskDecision("0912600002", 3);
        assertEquals(ResultsActivity.class.getName(), started(borrow(main())));
    }

    @Test
    public void borrowRefusalsShowTheErrorDialog() throws Exception {
        BackendServer backend = TestSupport.backend();
        apply(borrower(backend, "0912600003"));
        backend.refuseLoan("0912600003");
        MainActivity main = main();
        View home = home(main);
        assertTrue(TestSupport.waitFor(() -> shown(home, R.id.ll_borrowstate)));
        ShadowDialog.getLatestDialog().dismiss();
        tap(home, R.id.bt_ok);
        tap(home, R.id.borrow);
        assertTrue(TestSupport.waitFor(() -> dialogMessage().startsWith("Bạn chưa thể vay lúc này")));

        String card = borrower(backend, "0912600004");
        MainActivity second = main();
        View ready = loadedHome(second);
        apply(card);
        tap(ready, R.id.borrow);
        assertTrue(TestSupport.waitFor(() -> dialogMessage().equals(string(R.string.err_205))));
    }

    @Test
    public void facePhotoIsUploadedAndBorrowingGoesOn() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.loginAs("0912600005");
        backend.markVerified("0912600005", false);
        Intent face = borrow(main());
        top(LoadingActivity.class);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, face).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(loading.getWindow().getDecorView(), R.id.bt_take_face);
        Intent toCamera = shadowOf(loading).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        camera(camera);
        shadowOf(loading).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertTrue(TestSupport.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null));
        assertEquals(BorrowDetail.class.getName(), started(shadowOf(loading).getNextStartedActivity()));
        assertTrue((Integer) backend.memberState("0912600005").get("facePhotoBytes") > 0);
        assertEquals(1, post("index").getAsJsonObject("result").get("facelive_log_status").getAsInt());
    }
}
