/*
 * Tests for MainActivity's Mine tab and the screens its entries start: my messages, the FAQ, bank
 * cards and the gesture screen. mineTab opens MainActivity on the saved tab 2 and lays out the
 * entry list, so entry can read child views by position. open clicks a view and returns the intent
 * the hosting activity started. The messages test drives SwipeRefreshLayout with synthetic touches
 * in pullDown, which also ends the spinner's animation by reflection. It then points
 * CommData.baseUrl at a closed port so that a refresh fails.
 */
package vn.norlano.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.TestSupport.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.borrow.BankCardListActivity;
import vn.norlano.entity.ContactUsConfig;
import vn.norlano.login.LoginActivity;
import vn.norlano.login.activity.ResturesActivity;
import vn.norlano.main.fragment.MineFragment;
import vn.norlano.mine.activity.MyMessageActivity;
import vn.norlano.mine.activity.QuestionNewActivity;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.CommData;
import vn.norlano.util.SharedPreferenceProvider;

/** The Mine tab and the screens it opens: my messages and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Test
    public void mineTabShowsPhoneAndOpensEachEntry() {
        TestSupport.loginAs("988000801");
        View mine = mineTab();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_nologin).getVisibility());
        assertEquals("988000801", ((TextView) mine.findViewById(R.id.tv_phone)).getText().toString());
        // The array order is the entry order: position i must start screens[i].
        Class<?>[] screens = {MyMessageActivity.class, QuestionNewActivity.class, BankCardListActivity.class,
                ResturesActivity.class};
        // After the loop this holds the intent from the last entry, the gesture screen.
        Intent opened = null;
        for (int i = 0; i < screens.length; i++) {
            opened = open(mine, entry(mine, i));
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
        assertEquals("988000801", opened.getStringExtra("phone")); // the gesture screen's phone
    }

    @Test
    public void mineTabLoggedOutLeadsToLogin() {
        // Only the backend is set up and nobody logs in, so the tab shows its logged-out panel.
        TestSupport.backend();
        View mine = mineTab();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_nologin).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_login).getVisibility());
        String login = LoginActivity.class.getName();
        assertEquals(login, open(mine, mine.findViewById(R.id.ll_nologin)).getComponent().getClassName());
        assertEquals(login, open(mine, entry(mine, 0)).getComponent().getClassName());
        assertEquals(login, open(mine, entry(mine, 2)).getComponent().getClassName());
        // Entries 0 and 2 need a login and lead to LoginActivity; the FAQ at position 1 opens
        // without one.
        assertEquals(QuestionNewActivity.class.getName(), open(mine, entry(mine, 1)).getComponent().getClassName());
    }

    @Test
    public void myMessagesEmptyThenListedOnPullToRefresh() throws Exception {
        // The server reference is kept so the test can change the member's state between
        // refreshes.
        BackendServer server = TestSupport.backend();
        TestSupport.loginAs("988000803");
        MyMessageActivity screen = TestSupport.open(MyMessageActivity.class, null);
        // With no messages yet, the empty-state panel is shown.
        assertTrue(TestSupport.waitFor(() -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_nodata).getVisibility());

        server.markVerified("988000803", false); // the back office finishes the member's verification
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefresh);
        // The list only reloads when the user refreshes, so the new message appears after a pull.
        pullDown(swipe);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for both the one message and the end of refreshing; checking only the count could
        // pass while the spinner still runs.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && !swipe.isRefreshing()));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_nodata).getVisibility());
        // layout forces a layout pass, so the list has child views to read.
        View row = layout(list).getChildAt(0);
        assertEquals("Xác thực hoàn tất", ((TextView) row.findViewById(R.id.role)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.content)).getText().toString().contains("đăng ký khoản vay"));
        // The new message's date is "0" followed by the mymessage_time string.
        assertEquals("0" + screen.getString(R.string.mymessage_time),
                ((TextView) row.findViewById(R.id.date)).getText().toString());

        try (ServerSocket closed = new ServerSocket(0)) {
            // ServerSocket(0) takes a free port, and the try block closes it, so the port from
            // getLocalPort has no listener and connections to it fail.
            CommData.baseUrl = "http://localhost:" + closed.getLocalPort() + "/"; // the network fails
        }
        pullDown(swipe);
        // A failed refresh must stop the spinner and show err_onSendFail.
        assertTrue(TestSupport.waitFor(() -> !swipe.isRefreshing()
                && screen.getString(R.string.err_onSendFail).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void faqCategoriesShowQuestionsAnswersAndContacts() {
        TestSupport.backend();
        ContactUsConfig.phone = null;
        // Clearing both static fields makes the wait below prove that contacts were fetched in
        // this test.
        ContactUsConfig.mail = null;
        View mine = mineTab();
        assertTrue(TestSupport.waitFor(() -> ContactUsConfig.mail != null)); // MainActivity's getContactUs
        Intent faq = open(mine, entry(mine, 1));
        // The FAQ is built from the intent the Mine tab started, not created on its own.
        QuestionNewActivity screen = Robolectric.buildActivity(QuestionNewActivity.class, faq).setup().get();
        RecyclerView categories = layout(screen.findViewById(R.id.activity_question_list));
        RecyclerView content = screen.findViewById(R.id.content);
        // Four categories: product, borrow, repay and other.
        assertEquals(4, categories.getAdapter().getItemCount());
        int[] questions = {R.array.product_question, R.array.borrow_question, R.array.repay_question,
                R.array.other_question};
        for (int i = 0; i < 4; i++) {
            categories.getChildAt(i).performClick();
            // idle runs the posted work after the click, so the content list has been swapped
            // before it is counted.
            TestSupport.idle();
            // Each category lists as many questions as its string array has entries.
            assertEquals(screen.getResources().getStringArray(questions[i]).length,
                    layout(content).getAdapter().getItemCount());
        }
        View row = content.getChildAt(0); // other: contact details
        TextView answer = row.findViewById(R.id.item_question_answer);
        // Answers start hidden.
        assertEquals(View.GONE, answer.getVisibility());
        row.performClick();
        TestSupport.idle();
        // The row is looked up again after re-layout, because the click makes the list bind its
        // rows anew.
        answer = layout(content).getChildAt(0).findViewById(R.id.item_question_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        // The contact answer is built from the ContactUsConfig values the fetch filled.
        assertEquals("Đường dây nóng: " + ContactUsConfig.phone + ". Email: " + ContactUsConfig.mail + ".",
                answer.getText().toString());
        assertTrue(((TextView) content.getChildAt(0).findViewById(R.id.item_question_title)).getText()
                .toString().startsWith("Làm sao để liên hệ"));
    }

    /** MainActivity on the Mine tab (the saved tab), with the system's task list pointing at it. */
    private static View mineTab() {
        // MainActivity opens on the tab saved under "TAB", so 2 selects Mine.
        SharedPreferenceProvider.put("TAB", 2);
        MainActivity main = TestSupport.open(MainActivity.class, null);
        // Without this the fragment transaction may still be pending and findFragmentById could
        // return null.
        main.getFragmentManager().executePendingTransactions();
        MineFragment mine = (MineFragment) main.getFragmentManager().findFragmentById(R.id.layFrame);
        // Forces a layout so entry can use getChildAt.
        layout(mine.getView().findViewById(R.id.recycler));
        return mine.getView();
    }

    private static View entry(View mine, int position) {
        // Child index equals adapter position only while the list is unscrolled and all entries
        // are laid out.
        return ((RecyclerView) mine.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static Intent open(View mine, View clicked) {
        TestSupport.click(clicked);
        // The tab's context is MainActivity, which started the screen.
        return shadowOf((Activity) mine.getContext()).getNextStartedActivity();
    }

    /**
     * The user's finger pulls the list down and lets go. Robolectric never draws, so the frame
     * that ends the spinner's animation (View.draw calls onAnimationEnd there) is played here.
     */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves through 30 and 150 to 300, and lifts at 300, a 290
        // px pull; x stays at 100.
        int[] ys = {10, 30, 150, 300, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart, all with the same down time t.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
            swipe.dispatchTouchEvent(e);
            e.recycle();
        }
        // Plays 500 ms of main-looper time, so the release animation and the refresh listener run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Calls the protected View.onAnimationEnd on the private mCircleView by reflection; both
        // names must match the support library's.
        animationEnd.invoke(spinner.get(swipe));
    }
}
