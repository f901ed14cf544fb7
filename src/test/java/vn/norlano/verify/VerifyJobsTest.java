package vn.norlano.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.android.controller.ActivityController;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.SharedPreferenceProvider;

/** The verify tab and the screens it opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VerifyJobsTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps a row of the verify list, past the double-click guard. */
    private static void tapRow(MainActivity main, int position) {
        SystemClock.sleep(600);
        RecyclerView list = main.findViewById(R.id.fragment_verify_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    private static MainActivity verifyTab(String phone) {
        TestSupport.loginAs(phone);
        SharedPreferenceProvider.putInt("TAB", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        TestSupport.topActivity(controller.get());
        MainActivity main = controller.setup().get();
        TestSupport.waitFor(() -> "false".equals(SharedPreferenceProvider.getString("maintain_status", "")));
        return main;
    }

    /** Opens the verify tab afresh: its status is loaded again. */
    private static void reopen(MainActivity main) {
        MainActivity.selectTab(0);
        MainActivity.selectTab(1);
        main.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void verifyListShowsStatusAndRoutes() {
        BackendServer backend = TestSupport.backend();
        MainActivity main = verifyTab("0912000601");
        assertTrue(TestSupport.waitFor(() -> text(main, R.id.plan).equals("0%")));
        assertEquals(main.getString(R.string.tab_verify_progress_title), text(main, R.id.plan_text));
        assertTrue(!main.findViewById(R.id.bt_submit).isEnabled());
        String[] screens = {"BasicInformationActivity", "NewEmergencyContactAcitivity", "IdStepOneActivity"};
        int[] codes = {600, 602, -1};
        for (int i = 0; i < 3; i++) {
            tapRow(main, i);
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertTrue(started.intent.getComponent().getClassName().endsWith(screens[i]));
            assertEquals(codes[i], started.requestCode);
        }

        backend.markVerified("0912000601", false);
        reopen(main);
        assertTrue(TestSupport.waitFor(() -> text(main, R.id.plan).equals("99.9%")));
        assertEquals(main.getString(R.string.verify_submit_text), text(main, R.id.plan_text));
        tapRow(main, 0);
        assertEquals(main.getString(R.string.tip_verify), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.bt_submit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("vn.norlano.face.LoadingActivity", next.getComponent().getClassName());
    }
}
