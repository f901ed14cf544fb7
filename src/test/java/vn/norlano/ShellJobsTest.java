/*
 * Robolectric tests of app-wide behaviour: the values the Application sets at start,
 * MainActivity's tab choice from the stored TAB preference and its back-key handling, the
 * install-referrer broadcast saving a channel id, and a refused token sending the member to login.
 */
package vn.norlano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import vn.norlano.entity.ContactUsConfig;
import vn.norlano.login.LoginActivity;
import vn.norlano.main.fragment.MineFragment;
import vn.norlano.main.fragment.NewMainFragment;
import vn.norlano.main.fragment.NewVerifyFragment;
import vn.norlano.mine.activity.MyMessageActivity;
import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;

/** Application start, the main shell, the install referrer and session expiry. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Test
    public void applicationReadsChannelMetaData() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        // All these are set when the Application starts, before the test body runs.
        assertEquals("google", CommData.channelId);
        assertEquals("norlano", CommData.adapterPath);
        assertEquals("google", CommData.jpushChannel);
        assertEquals("norlano-mx-key", CommData.mxApiKey);
        assertEquals("norlano", CommData.appChannelName);
        assertEquals("http://localhost:8089/", CommData.baseUrl);
    }

    @Test
    public void mainShellTabsContactUsAndBack() {
        TestSupport.backend();
        // Clearing the statics first means the wait below passes only once this start has fetched
        // the contact details.
        ContactUsConfig.phone = null;
        ContactUsConfig.mail = null;
        // The stored TAB value picks the opening tab: 2 opens MineFragment.
        SharedPreferenceProvider.put("TAB", 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(shown(main) instanceof MineFragment);
        // The contact details arrive asynchronously from the backend, so the looper is idled until
        // they are in.
        assertTrue(TestSupport.waitFor(() -> "1900 1234".equals(ContactUsConfig.phone)));
        assertEquals("support@example.com", ContactUsConfig.mail);

        MainActivity.selectTab(1); // as IdStepThreeActivity does
        assertTrue(shown(main) instanceof NewVerifyFragment);
        // Pausing and resuming makes MainActivity read TAB again, switching from tab 1 to tab 0.
        controller.pause();
        SharedPreferenceProvider.put("TAB", 0); // as ResultsActivity does before going back
        controller.resume();
        assertTrue(shown(main) instanceof NewMainFragment);

        // The first back press only warns with the exit toast.
        back(main);
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        sleep(2100); // the app reads the wall clock: a second press after two seconds only warns again
        ShadowToast.reset();
        // After the pause the earlier press no longer counts, so this one warns again and starts
        // nothing.
        back(main);
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A third press within two seconds of the second opens the home screen rather than
        // finishing the activity.
        back(main);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void installReferrerStoresChannelId() {
        Context app = RuntimeEnvironment.getApplication();
        // The referrer arrives either URL-encoded or plain; both must give the channel id abc.
        for (String referrer : new String[]{"channelId%3Dabc%26x%3Dy", "channelId=abc&x=y"}) {
            // Clearing between cases keeps the second case from passing on the first one's saved
            // value.
            app.getSharedPreferences("channelId", Context.MODE_PRIVATE).edit().clear().commit();
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
            TestSupport.idle();
            assertEquals(referrer, "abc", app.getSharedPreferences("channelId", Context.MODE_PRIVATE)
                    .getString("channelId", null));
        }
    }

    @Test
    public void unknownTokenEndsSessionAndOpensLogin() {
        TestSupport.loginAs("988000701");
        // A token the backend never issued replaces the real one, so the screen's first request is
        // refused.
        SharedPreferenceProvider.put("user_token", "no-such-token");
        MyMessageActivity messages = TestSupport.open(MyMessageActivity.class, null);
        // peek leaves the intent queued for the assertion below.
        assertTrue(TestSupport.waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // The refusal wipes the session from the preferences and leaves the message list empty.
        assertEquals("", SharedPreferenceProvider.getString("user_token", ""));
        assertEquals("", SharedPreferenceProvider.getString("memberId", ""));
        assertEquals(0, messages.<android.support.v7.widget.RecyclerView>findViewById(R.id.recyclerView)
                .getAdapter().getItemCount());
    }

    private static Fragment shown(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.layFrame);
    }

    private static void sleep(long millis) {
        try {
            // A real wall-clock sleep; an interrupt fails the test.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void back(Activity activity) {
        // A full press, down then up, as the hardware key sends it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
