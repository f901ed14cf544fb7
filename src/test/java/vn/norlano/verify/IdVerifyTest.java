/*
 * Robolectric tests of ID verification. One flow runs three screens, IdStepOne for name and
 * number, IdStepTwo for card front and back, and IdStepThree for the hand photo, opened from the
 * verify list with VerifyJobsTest.openRow. The other is the single-screen TakePhotoActivity. photo
 * stands in for a tap on a photo frame, the dialog's camera button and the host's camera app. It
 * handles both a direct ACTION_IMAGE_CAPTURE request and an in-app CameraActivity that asks for
 * the capture itself, and it writes a JPEG 4:3 wide of the given height to the requested Uri. The
 * tests read the member back from the backend to check the name, the number and which photo parts
 * arrived.
 */
package vn.norlano.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.TestSupport.click;
import static vn.norlano.verify.VerifyJobsTest.openRow;
import static vn.norlano.verify.VerifyJobsTest.screen;
import static vn.norlano.verify.VerifyJobsTest.send;
import static vn.norlano.verify.VerifyJobsTest.toast;
import static vn.norlano.verify.VerifyJobsTest.type;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.verify.activity.IdStepOneActivity;
import vn.norlano.verify.activity.IdStepThreeActivity;
import vn.norlano.verify.activity.IdStepTwoActivity;
import vn.norlano.verify.activity.TakePhotoActivity;
import vn.norlano.verify.camera.CameraActivity;

/** ID verification in three steps, and the single-screen ID upload. */
@RunWith(RobolectricTestRunner.class)
public class IdVerifyTest {

    @Before
    public void before() throws Exception {
        // Camera, write and read storage are granted before each test, so every photo tap goes
        // past the screen's permission checks.
        TestSupport.freshHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps a photo frame and the dialog's button; the host's camera app then writes a photo of the given height. */
    private static void photo(Activity screen, int frameId, int height) throws Exception {
        // Drains start-for-result requests still queued from earlier taps, so the one read after
        // this tap belongs to it.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // earlier starts are not this tap's
        }
        click(screen, frameId);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_takephoto).performClick();
        // idle lets the dialog's click run to the point where the activity is started.
        TestSupport.idle();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // A second queued request would mean the tap started the camera twice.
        assertNull("one tap, one camera", shadowOf(screen).getNextStartedActivityForResult());
        Activity asker = screen;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            // Any request other than ACTION_IMAGE_CAPTURE goes to the in-app CameraActivity, which
            // is built from that intent and then issues its own capture request.
            asker = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
        }
        // capture is always the system-camera request, made either by the screen or by
        // CameraActivity.
        ShadowActivity.IntentForResult capture = asker == screen ? asked : shadowOf(asker).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path must not start with "/external/"; the failure message names it
        // shared storage.
        assertFalse("photo in shared storage: " + output, output.getPath().startsWith("/external/"));
        // Width is height*4/3: 780 gives 1040×780, 60 gives 80×60.
        Bitmap photo = Bitmap.createBitmap(height * 4 / 3, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFC87828);
        try (OutputStream out = asker.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(asker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        if (asker != screen) {
            // When CameraActivity sits in between, its own result code and intent are passed on to
            // the screen as the answer to the first request.
            shadowOf(screen).receiveResult(asked.intent, shadowOf(asker).getResultCode(), shadowOf(asker).getResultIntent());
        }
    }

    private static Object parts(Map<String, Object> member) {
        // Copying into a TreeMap sorts the keys, so the printed set is in alphabetical order and
        // can be compared as a string.
        return new TreeMap<>((Map<?, ?>) member.get("idPhotos")).keySet();
    }

    /** Steps one (opened from the verify list) to three; returns step three once its submit is enabled. */
    private static IdStepThreeActivity stepsOneToThree(IdStepOneActivity one, String name, String idNumber, int height) throws Exception {
        type(one, R.id.et_name, name);
        type(one, R.id.et_id_number, idNumber);
        click(one, R.id.bt_next);
        // Step two is built from the intent step one started on bt_next.
        IdStepTwoActivity two = Robolectric.buildActivity(IdStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        photo(two, R.id.iv_id_card_front, height);
        photo(two, R.id.iv_id_card_back, height);
        // Submit is enabled only after both photos have been handled, which happens
        // asynchronously.
        assertTrue(TestSupport.waitFor(() -> two.findViewById(R.id.submit).isEnabled()));
        click(two, R.id.submit);
        // Step three is opened from the intent step two started.
        IdStepThreeActivity three = TestSupport.open(IdStepThreeActivity.class, shadowOf(two).getNextStartedActivity());
        photo(three, R.id.iv_id_card_hand, height);
        assertTrue(TestSupport.waitFor(() -> three.findViewById(R.id.submit).isEnabled()));
        return three;
    }

    @Test
    public void idVerificationInThreeSteps() throws Exception {
        // Row 2 of the verify list opens IdStepOneActivity.
        IdStepThreeActivity three = stepsOneToThree(openRow("0912000606", 2, IdStepOneActivity.class),
                "Nguyễn Thị Hoa", "079123456789", 780);
        send(three, R.id.submit);
        assertTrue(three.isFinishing());
        assertEquals(three.getString(R.string.success_upload), toast());
        // After success the screen finishes and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> member = TestSupport.backend().memberState("0912000606");
        // The stored parts are facePicture, handCertificate and idcardFrontView.
        assertEquals("Nguyễn Thị Hoa 079123456789 [facePicture, handCertificate, idcardFrontView]",
                member.get("idName") + " " + member.get("idcard") + " " + parts(member));
    }

    @Test
    public void idVerificationChecksAndStatuses() throws Exception {
        IdStepOneActivity one = openRow("0912000607", 2, IdStepOneActivity.class);
        // photos too small to be read (60 px high): the server says so once name and number pass
        IdStepThreeActivity three = stepsOneToThree(one, "Trần Văn 2", "079123456780", 60);
        String[] names = {"Trần Văn 2", "Trần Văn Nam", "Trần Văn Nam"};
        String[] numbers = {"079123456780", "07912345A", "079123456781"}; // malformed: 402, shown as 403
        int[] errors = {R.string.err_415, R.string.err_403, R.string.err_417};
        // Each case retypes the still-open step one, taps next and resubmits from the same step
        // three, so the server checks the new values with the small photos.
        for (int i = 0; i < errors.length; i++) {
            type(one, R.id.et_name, names[i]);
            type(one, R.id.et_id_number, numbers[i]);
            click(one, R.id.bt_next);
            send(three, R.id.submit);
            // The last case has a well-formed name and number, so, as noted above, the small
            // photos are what the server rejects there.
            assertEquals("case " + i, three.getString(errors[i]), toast());
        }
        type(one, R.id.et_id_number, "0791234567");
        click(one, R.id.bt_next);
        // A 10-digit number is refused in the app with input_id_card, before any request.
        assertEquals(one.getString(R.string.input_id_card), toast());
        type(one, R.id.et_name, "  ");
        click(one, R.id.bt_next);
        // With a blank name and the short number still typed, input_name appears, so the name is
        // checked before the number.
        assertEquals(one.getString(R.string.input_name), toast());
        // Every attempt failed, so no ID number was stored for the member.
        assertNull(TestSupport.backend().memberState("0912000607").get("idcard"));
    }

    @Test
    public void singleScreenIdUpload() throws Exception {
        // screen opens TakePhotoActivity for this member.
        TakePhotoActivity screen = screen(TakePhotoActivity.class, "0912000609");
        type(screen, R.id.tv_name, "Phạm Minh Đức");
        type(screen, R.id.tv_id_card, "079123456782");
        photo(screen, R.id.getIdcard, 780);
        photo(screen, R.id.getWorkcard, 780);
        assertTrue(TestSupport.waitFor(() -> screen.findViewById(R.id.bt_submit).isEnabled()));
        send(screen, R.id.bt_submit);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.success_upload), toast());
        Map<String, Object> member = TestSupport.backend().memberState("0912000609");
        // The single screen stores only facePicture and idcardFrontView.
        assertEquals("079123456782 [facePicture, idcardFrontView]", member.get("idcard") + " " + parts(member));
        // ShadowLog holds the messages logged through android.util.Log in this test, and none may
        // contain the "/9j/" marker.
        assertTrue("photo logged", ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("/9j/")));
    }
}
