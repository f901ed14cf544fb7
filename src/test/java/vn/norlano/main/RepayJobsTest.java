package vn.norlano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.main.BorrowJobsTest.started;
import static vn.norlano.main.BorrowJobsTest.string;
import static vn.norlano.main.HomeJobsTest.apply;
import static vn.norlano.main.HomeJobsTest.borrower;
import static vn.norlano.main.HomeJobsTest.camera;
import static vn.norlano.main.HomeJobsTest.home;
import static vn.norlano.main.HomeJobsTest.main;
import static vn.norlano.main.HomeJobsTest.shown;
import static vn.norlano.main.HomeJobsTest.tap;
import static vn.norlano.main.HomeJobsTest.text;
import static vn.norlano.main.HomeJobsTest.top;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.repayment.RepayActivity;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.SharedPreferenceProvider;

/** Repayment evidence: from the loan detail on the home tab to the uploaded photo and remark. */
@RunWith(RobolectricTestRunner.class)
public class RepayJobsTest {

    /** A member with a paid-out loan opens RepayActivity from the home tab; its accounts are listed. */
    private static RepayActivity openRepay(BackendServer backend, String phone) throws Exception {
        apply(borrower(backend, phone));
        backend.approveLoan(phone);
        MainActivity main = main();
        View home = home(main);
        assertTrue(TestSupport.waitFor(() -> shown(home, R.id.ll_borrowdetail)
                && "false".equals(SharedPreferenceProvider.getString("maintain_status", ""))));
        tap(home, R.id.bt_submit);
        Intent toRepay = shadowOf(main).getNextStartedActivity();
        top(RepayActivity.class);
        RepayActivity repay = Robolectric.buildActivity(RepayActivity.class, toRepay).setup().get();
        RecyclerView accounts = repay.findViewById(R.id.account_recycler);
        assertTrue(TestSupport.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getItemCount() == 2));
        assertEquals("2.537.500", text(repay.getWindow().getDecorView(), R.id.tv_money_remit));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return repay;
    }

    /** Taps submit until it no longer answers with a toast (the photo is encoded in the background), then waits for the reply. */
    private static void submit(RepayActivity repay) {
        View screen = repay.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> {
            int toasts = ShadowToast.shownToastCount();
            tap(screen, R.id.bt_ok);
            return ShadowToast.shownToastCount() == toasts;
        }));
        assertTrue(TestSupport.waitFor(() -> {
            Intent next = shadowOf(repay).getNextStartedActivity();
            return next != null && next.getComponent() != null && started(next).equals(MainActivity.class.getName());
        }));
        assertEquals(string(R.string.success_upload), ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> evidence(BackendServer backend, String phone) {
        Map<String, Object> loan = ((List<Map<String, Object>>) backend.memberState(phone).get("loans")).get(0);
        assertEquals(0, loan.get("repayment_status"));
        List<Map<String, Object>> evidences = (List<Map<String, Object>>) loan.get("evidences");
        assertEquals(1, evidences.size());
        return evidences.get(0);
    }

    @Test
    public void cameraPhotoAndRemarkAreUploaded() throws Exception {
        BackendServer backend = TestSupport.backend();
        RepayActivity repay = openRepay(backend, "0912700001");
        View screen = repay.getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.et_remark)).setText("CK Vietcombank 0912700001");
        tap(screen, R.id.upload_pic);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.take_photo).performClick();
        camera(repay);
        submit(repay);
        Map<String, Object> evidence = evidence(backend, "0912700001");
        assertEquals("CK Vietcombank 0912700001", evidence.get("remark"));
        assertTrue((Integer) evidence.get("bytes") > 0);
    }

    @Test
    public void remarkAndPhotoAreRequiredAndGalleryPhotoIsTaken() throws Exception {
        BackendServer backend = TestSupport.backend();
        RepayActivity repay = openRepay(backend, "0912700002");
        View screen = repay.getWindow().getDecorView();
        tap(screen, R.id.bt_ok);
        assertEquals(string(R.string.err_repay_remark), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_remark)).setText("Đã chuyển khoản");
        tap(screen, R.id.bt_ok);
        assertEquals(string(R.string.err_repay_upload), ShadowToast.getTextOfLatestToast());

        File picked = new File(repay.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(screen, R.id.upload_pic);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_galley).performClick();
        Intent gallery = shadowOf(repay).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(repay).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        submit(repay);
        assertEquals("Đã chuyển khoản", evidence(backend, "0912700002").get("remark"));
    }
}
