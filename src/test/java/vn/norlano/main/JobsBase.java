package vn.norlano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.TestSupport.click;
import static vn.norlano.TestSupport.open;
import static vn.norlano.TestSupport.post;
import static vn.norlano.TestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.main.fragment.NewMainFragment;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.SharedPreferenceProvider;

/** Shared by the home-tab and borrowing tests: the home tab, screens, the host's camera, backend set-up. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobsBase {

    BackendServer backend;

    static void await(Callable<Boolean> condition) {
        assertTrue(waitFor(condition));
    }

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.freshHost();
    }

    static MainActivity main() {
        return open(MainActivity.class, null);
    }

    static Fragment tab(MainActivity main) {
        main.getFragmentManager().executePendingTransactions();
        return main.getFragmentManager().findFragmentById(R.id.layFrame);
    }

    /** The home tab's view (tapping the home tab when another tab was saved). */
    static View home(MainActivity main) {
        if (!(tab(main) instanceof NewMainFragment)) {
            MainActivity.selectTab(0);
        }
        return tab(main).getView();
    }

    /** The home tab once index and the maintenance check have answered. */
    static View loadedHome(MainActivity main) {
        View home = home(main);
        await(() -> text(home, R.id.fragment_home_seek_borrow_time).equals("7/15") && checkedMaintenance());
        return home;
    }

    static boolean checkedMaintenance() {
        return "false".equals(SharedPreferenceProvider.getString("maintain_status", ""));
    }

    /** Taps Borrow on the home tab; returns the screen it started. */
    static Intent borrow(MainActivity main) throws Exception {
        click(loadedHome(main), R.id.borrow);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main);
    }

    static View view(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The error dialog's message, or "". */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_message2);
        return message == null ? "" : message.getText().toString();
    }

    /** The camera app the host runs: writes a photo where it was asked to and answers OK. */
    static void camera(Activity activity) throws IOException {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo(out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    static void photo(OutputStream out) {
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** A logged-in member, verified with a face photo and a bound card; returns the card's id. */
    String borrower(String phone) throws Exception {
        TestSupport.loginAs(phone);
        backend.markVerified(phone, true);
        return post("loan/addOrUpdateBank", "bank_id", "6", "bankCode", "MB", "bank_acct_number", "5" + phone,
                "bank_acct_name", "NGUYEN VAN A", "bank_area", "Q1", "province", "58")
                .getJSONObject("result").getString("id");
    }

    /** The member applies for 2.500.000 over 15 days (from another device). */
    static void apply(String cardId) throws Exception {
        post("loan/apply", "withdraw_money", "2500000", "loan_day", "15", "bank_id", cardId, "video_id", "");
    }
}
