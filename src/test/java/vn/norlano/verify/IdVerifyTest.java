package vn.norlano.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.verify.activity.IdStepOneActivity;
import vn.norlano.verify.activity.IdStepThreeActivity;
import vn.norlano.verify.activity.IdStepTwoActivity;
import vn.norlano.verify.activity.TakePhotoActivity;
import vn.norlano.verify.camera.CameraActivity;

/** ID verification in three steps, and the single-screen ID upload. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class IdVerifyTest {

    @Before
    public void before() throws Exception {
        VerifyJobsTest.clickGuardOpen();
        // FileProvider keeps the folders it resolved in a static cache; each test has new folders,
        // as a new process would.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A tap past the double-click guards. */
    static void tap(Activity screen, int id) {
        SystemClock.sleep(600);
        screen.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** The host's camera app: writes a width x height photo where it was asked to and answers OK. */
    static void camera(Activity asker, int width, int height) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(asker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        try (OutputStream stream = asker.getContentResolver().openOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        shadowOf(asker).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Taps a photo frame, takes the photo through CameraActivity and hands its answer back. */
    static void photo(Activity screen, int frameId, int width, int height) throws Exception {
        tap(screen, frameId);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_takephoto).performClick();
        TestSupport.idle();
        ShadowActivity.IntentForResult toCamera = shadowOf(screen).getNextStartedActivityForResult();
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        camera(cam, width, height);
        assertTrue(cam.isFinishing());
        shadowOf(screen).receiveResult(toCamera.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
    }

    private static IdStepOneActivity one;

    /** Steps one to three from the verify list; returns step three once its submit is enabled. */
    static IdStepThreeActivity stepsOneToThree(String phone, String name, String idNumber, int photoSide) throws Exception {
        one = VerifyJobsTest.openRow(phone, 2, IdStepOneActivity.class);
        VerifyJobsTest.type(one, R.id.et_name, name);
        VerifyJobsTest.type(one, R.id.et_id_number, idNumber);
        tap(one, R.id.bt_next);
        IdStepTwoActivity two = Robolectric.buildActivity(IdStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();
        photo(two, R.id.iv_id_card_front, photoSide * 4 / 3, photoSide);
        photo(two, R.id.iv_id_card_back, photoSide * 4 / 3, photoSide);
        assertTrue(TestSupport.waitFor(() -> two.findViewById(R.id.submit).isEnabled()));
        tap(two, R.id.submit);
        IdStepThreeActivity three = Robolectric.buildActivity(IdStepThreeActivity.class,
                shadowOf(two).getNextStartedActivity()).setup().get();
        TestSupport.topActivity(three);
        tap(three, R.id.iv_id_card_hand);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_takephoto).performClick();
        TestSupport.idle();
        camera(three, photoSide * 4 / 3, photoSide);
        assertTrue(TestSupport.waitFor(() -> three.findViewById(R.id.submit).isEnabled()));
        return three;
    }

    @Test
    public void idVerificationInThreeSteps() throws Exception {
        BackendServer backend = TestSupport.backend();
        IdStepThreeActivity three = stepsOneToThree("0912000606", "Nguyễn Thị Hoa", "079123456789", 780);
        tap(three, R.id.submit);
        assertTrue(TestSupport.waitFor(three::isFinishing));
        assertEquals(three.getString(R.string.success_upload), VerifyJobsTest.toast());
        Intent next = shadowOf(three).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> member = backend.memberState("0912000606");
        assertEquals("079123456789", member.get("idcard"));
        assertEquals("Nguyễn Thị Hoa", member.get("idName"));
        assertEquals(3, ((Map<String, Object>) member.get("idPhotos")).size());
    }

    @Test
    public void idVerificationStatuses() throws Exception {
        BackendServer backend = TestSupport.backend();
        IdStepThreeActivity three = stepsOneToThree("0912000607", "Trần Văn Nam", "079123456780", 60);
        tap(three, R.id.submit);
        assertTrue(TestSupport.waitFor(() -> three.getString(R.string.err_417).equals(VerifyJobsTest.toast())));

        backend.registerUser("0912000608", "secret1");
        backend.markVerified("0912000608", false);
        String taken = (String) backend.memberState("0912000608").get("idcard");
        String[][] cases = {{"Trần Văn Nam", "07912345A"}, {"Trần Văn Nam", taken}, {"Trần Văn 2", "079123456781"}};
        int[] errors = {R.string.err_403, R.string.err_403, R.string.err_415};
        IdStepThreeActivity again = stepsOneToThree("0912000607", "Trần Văn Nam", "079123456780", 780);
        for (int i = 0; i < cases.length; i++) {
            VerifyJobsTest.type(one, R.id.et_name, cases[i][0]);
            VerifyJobsTest.type(one, R.id.et_id_number, cases[i][1]);
            tap(one, R.id.bt_next);
            tap(again, R.id.submit);
            String expected = again.getString(errors[i]);
            assertTrue("case " + i, TestSupport.waitFor(() -> expected.equals(VerifyJobsTest.toast())));
            ShadowToast.reset();
        }
        VerifyJobsTest.type(one, R.id.et_id_number, "0791234567");
        tap(one, R.id.bt_next);
        assertEquals(one.getString(R.string.input_id_card), VerifyJobsTest.toast());
        VerifyJobsTest.type(one, R.id.et_name, "  ");
        tap(one, R.id.bt_next);
        assertEquals(one.getString(R.string.input_name), VerifyJobsTest.toast());
        assertEquals(null, backend.memberState("0912000607").get("idcard"));
    }

    @Test
    public void singleScreenIdUpload() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.loginAs("0912000609");
        TakePhotoActivity screen = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        TestSupport.topActivity(screen);
        VerifyJobsTest.type(screen, R.id.tv_name, "Phạm Minh Đức");
        VerifyJobsTest.type(screen, R.id.tv_id_card, "079123456782");
        photo(screen, R.id.getIdcard, 1040, 780);
        photo(screen, R.id.getWorkcard, 1040, 780);
        assertTrue(TestSupport.waitFor(() -> screen.findViewById(R.id.bt_submit).isEnabled()));
        tap(screen, R.id.bt_submit);
        assertTrue(TestSupport.waitFor(screen::isFinishing));
        assertEquals(screen.getString(R.string.success_upload), VerifyJobsTest.toast());
        Map<String, Object> member = backend.memberState("0912000609");
        assertEquals("079123456782", member.get("idcard"));
        assertEquals("[facePicture, idcardFrontView]", new TreeMap<>((Map<String, Object>) member.get("idPhotos")).keySet().toString());
    }
}
