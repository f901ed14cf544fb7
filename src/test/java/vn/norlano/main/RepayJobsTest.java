/*
 * Robolectric tests for uploading repayment evidence in RepayActivity. openRepay builds a member
 * whose loan has been applied for and approved, then follows the home tab's loan detail into
 * RepayActivity. The tests then take a photo with the camera (JobsBase.camera) or pick one from
 * the gallery, type a remark and submit. evidence reads the member's first loan back from the
 * backend to check what arrived. submit relies on the private field evidencePhoto, read by
 * reflection, being set before bt_ok is tapped.
 */
package vn.norlano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.TestSupport.click;
import static vn.norlano.TestSupport.open;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.repayment.RepayActivity;

/** Repayment evidence: from the loan detail on the home tab to the uploaded photo and remark. */
public class RepayJobsTest extends JobsBase {

    /** A member with a paid-out loan opens RepayActivity from the home tab; its accounts are listed. */
    private RepayActivity openRepay(String phone) throws Exception {
        apply(borrower(phone));
        // Approval turns the home tab into the loan detail panel, which holds the bt_submit button
        // used next.
        backend.approveLoan(phone);
        MainActivity main = main();
        View home = home(main);
        // Waits for the maintenance check as well, so the tap happens on a fully loaded tab.
        await(() -> shown(home, R.id.ll_borrowdetail) && checkedMaintenance());
        click(home, R.id.bt_submit);
        // RepayActivity is started with the exact intent the home tab fired, so it gets the extras
        // the home tab passed.
        RepayActivity repay = open(RepayActivity.class, next(main));
        RecyclerView accounts = repay.findViewById(R.id.account_recycler);
        await(() -> accounts.getAdapter() != null && accounts.getAdapter().getItemCount() == 2);
        assertEquals("2.537.500", text(view(repay), R.id.tv_money_remit));
        // Permissions are granted before any photo tap, so the screen's permission checks pass for
        // the camera and gallery flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return repay;
    }

    /** Waits until the screen holds the photo (encoded in the background into evidencePhoto), then taps submit. */
    private static void submit(RepayActivity repay) throws Exception {
        // The field name must match RepayActivity's private field; a rename makes getDeclaredField
        // throw NoSuchFieldException.
        Field photo = RepayActivity.class.getDeclaredField("evidencePhoto");
        photo.setAccessible(true);
        await(() -> photo.get(repay) != null);
        click(repay, R.id.bt_ok);
        // Submission counts as done only once the success_upload toast has appeared.
        await(() -> string(R.string.success_upload).equals(toast()));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> evidence(String phone) {
        // Each member in these tests has a single loan, so index 0 is the one just repaid.
        Map<String, Object> loan = ((List<Map<String, Object>>) backend.memberState(phone).get("loans")).get(0);
        // Uploading evidence does not change the loan's repayment_status, which stays 0.
        assertEquals(0, loan.get("repayment_status"));
        List<Map<String, Object>> evidences = (List<Map<String, Object>>) loan.get("evidences");
        // One submit must produce exactly one evidence record.
        assertEquals(1, evidences.size());
        return evidences.get(0);
    }

    @Test
    public void cameraPhotoAndRemarkAreUploaded() throws Exception {
        RepayActivity before = openRepay("0912700001");
        click(before, R.id.upload_pic);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.take_photo).performClick();
        // the system ends the app while the camera is in front; the screen comes back from its saved state
        Bundle state = new Bundle();
        // The state is saved while the camera request is still pending.
        new Instrumentation().callActivityOnSaveInstanceState(before, state);
        // A new instance is built from the same intent and restored from that bundle, so the
        // camera result has to be handled using only the saved state.
        RepayActivity repay = Robolectric.buildActivity(RepayActivity.class, before.getIntent()).setup(state).get();
        ((EditText) repay.findViewById(R.id.et_remark)).setText("CK Vietcombank 0912700001");
        // The camera writes to the EXTRA_OUTPUT Uri of the request the restored screen is waiting
        // on.
        camera(repay);
        submit(repay);
        Map<String, Object> evidence = evidence("0912700001");
        assertEquals("CK Vietcombank 0912700001", evidence.get("remark"));
        // A positive byte count shows the photo itself was uploaded, not just the remark.
        assertTrue((Integer) evidence.get("bytes") > 0);
    }

    @Test
    public void remarkAndPhotoAreRequiredAndGalleryPhotoIsTaken() throws Exception {
        RepayActivity repay = openRepay("0912700002");
        click(repay, R.id.bt_ok);
        // With both fields empty, only the remark error appears, so the remark is checked before
        // the photo.
        assertEquals(string(R.string.err_repay_remark), toast());
        ((EditText) repay.findViewById(R.id.et_remark)).setText("Đã chuyển khoản");
        click(repay, R.id.bt_ok);
        assertEquals(string(R.string.err_repay_upload), toast());

        // The picked photo is a real JPEG file in the cache directory, written with
        // JobsBase.photo.
        File picked = new File(repay.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo(out);
        }
        click(repay, R.id.upload_pic);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.select_galley).performClick();
        Intent gallery = shadowOf(repay).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answers with a file Uri to that JPEG.
        shadowOf(repay).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        submit(repay);
        assertEquals("Đã chuyển khoản", evidence("0912700002").get("remark"));
    }
}
