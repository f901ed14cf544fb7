/*
 * Robolectric tests of MainActivity's home tab, run against the stub BackendServer that JobsBase
 * sets up before each test. Each test first puts the member and backend into a state: logged out,
 * logged in, a loan applied for, approved, overdue or refused, contact details set, or maintenance
 * on. It then opens a new MainActivity with main() so the home tab loads that state, and reads the
 * tab through JobsBase's home, text, shown and await helpers. Tests that change shared backend
 * settings put them back in a finally block, so the change does not carry into later tests.
 */
package vn.norlano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.norlano.TestSupport.click;
import static vn.norlano.TestSupport.loginAs;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.entity.ContactUsConfig;
import vn.norlano.login.LoginActivity;
import vn.norlano.main.fragment.NewVerifyFragment;

/** Home tab: its panels, the customer-service dialog, maintenance. */
public class HomeJobsTest extends JobsBase {

    @Test
    public void loggedOutShowsDefaultAmountAndBorrowOpensLogin() throws Exception {
        MainActivity main = main();
        View home = home(main);
        // With nobody logged in, the borrow amount still shows "2.500.000" and the no-loan panel
        // is visible.
        assertEquals("2.500.000", text(home, R.id.borrowmoney));
        assertTrue(shown(home, R.id.ll_noborrow));
        click(home, R.id.borrow);
        // next(main) takes the next intent the activity started from Robolectric's shadow, so
        // Borrow must have started LoginActivity directly.
        assertStarted(LoginActivity.class, next(main));
    }

    @Test
    public void loggedInNoLoanShowsProductsAndSliderChangesAmount() throws Exception {
        // Only logged in: not verified and no card, so the home tab shows the product panel rather
        // than a loan.
        loginAs("0912500001");
        // loadedHome waits for both index and the maintenance check to answer; reading the texts
        // earlier could catch them before they are filled.
        View home = loadedHome(main());
        assertEquals("2.500.000", text(home, R.id.fragment_home_max_loan));
        assertEquals("2.500.000", text(home, R.id.borrowmoney));
        ((SeekBar) home.findViewById(R.id.fragment_home_seek_bar)).setProgress(1);
        // Moving the slider to step 1 changes the displayed amount from 2.500.000 to 1.000.000.
        assertEquals("1.000.000", text(home, R.id.borrowmoney));
    }

    @Test
    public void loanPanelsFollowIndex() throws Exception {
        // borrower logs in, verifies and binds a card; apply then posts a 2.500.000, 15-day loan,
        // so the home tab opens on the progress panel.
        apply(borrower("0912500003"));
        View progress = home(main());
        RecyclerView steps = progress.findViewById(R.id.recyclerVie_jindu);
        // The step list is filled asynchronously, so the test waits until its adapter exists and
        // holds two steps.
        await(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 2);
        assertTrue(shown(progress, R.id.ll_jindu));
        assertEquals("2.500.000", text(progress, R.id.borrowmoney_jindu));

        backend.approveLoan("0912500003");
        // A new MainActivity is opened after each backend change, so the home tab reloads and
        // switches panels.
        View detail = home(main());
        await(() -> shown(detail, R.id.ll_borrowdetail));
        assertEquals("2.537.500", text(detail, R.id.withdraw_money));
        // The remaining days match the 15-day term applied for.
        assertEquals("15 Ngày", text(detail, R.id.tv_repay_remain_day));

        // Due date two days in the past: the day count shows the positive "2 Ngày" and the hint
        // changes to the had_overdue text.
        backend.setLoanDueInDays("0912500003", -2);
        View overdue = home(main());
        await(() -> text(overdue, R.id.tv_repay_remain_day).equals("2 Ngày"));
        assertEquals(string(R.string.had_overdue), text(overdue, R.id.tv_repay_remain_hint));
    }

    @Test
    public void refusedDialogLeadsToVerifyTab() throws Exception {
        apply(borrower("0912500004"));
        backend.refuseLoan("0912500004");
        MainActivity main = main();
        View home = home(main);
        await(() -> shown(home, R.id.ll_borrowstate));
        // The latest dialog is the one shown with the refusal state; its button must switch
        // MainActivity to the verify tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertTrue(tab(main) instanceof NewVerifyFragment);
        // The click also reaches the server: the member's refuse_status must become 0.
        await(() -> Integer.valueOf(0).equals(backend.memberState("0912500004").get("refuse_status")));
    }

    @Test
    public void customerServiceDialogShowsAndDialsThePhone() throws Exception {
        backend.setContactUs("1900 6868", "cskh@norlano.vn", "", "");
        try {
            MainActivity main = main();
            // ContactUsConfig.phone is static and filled by MainActivity's fetch, so the test
            // waits for it before opening the dialog.
            await(() -> "1900 6868".equals(ContactUsConfig.phone));
            click(home(main), R.id.activity_main_serve);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("1900 6868", text(dialog.getWindow().getDecorView(), R.id.dialog_contact_phone));
            dialog.findViewById(R.id.call).performClick();
            Intent dial = next(main);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The tel: URI carries the phone string unchanged, space included.
            assertEquals("tel:1900 6868", dial.getData().toString());
        } finally {
            // Restores the contact details the other tests expect.
            backend.setContactUs("1900 1234", "support@example.com", "", "");
        }
    }

    @Test
    public void maintenanceShowsTheHintInsteadOfLoading() throws Exception {
        loginAs("0912500005");
        backend.setMaintenance(true, "Bảo trì đến 10:00");
        try {
            MainActivity main = main();
            // In maintenance the home tab shows the maintain panel with the server's hint text.
            await(() -> shown(home(main), R.id.maintain));
            assertEquals("Bảo trì đến 10:00", text(home(main), R.id.tv_hint));
            // The max-loan field stays empty because index is not loaded during maintenance.
            assertEquals("", text(home(main), R.id.fragment_home_max_loan));
            MainActivity.selectTab(1);
            View verify = tab(main).getView();
            // The verify tab shows the same maintenance panel and hint.
            assertTrue(shown(verify, R.id.maintain));
            assertEquals("Bảo trì đến 10:00", text(verify, R.id.tv_hint));
            assertEquals(View.GONE, main.findViewById(R.id.rl_bar).getVisibility());

            // left before the maintenance answer arrives: the answer must not reach the destroyed screen
            Robolectric.buildActivity(MainActivity.class).create().destroy();
            long end = System.currentTimeMillis() + 1500;
            // Waits 1.5 s of wall-clock time so the pending answer arrives while the destroyed
            // activity is gone; any exception it raised would fail the test.
            await(() -> System.currentTimeMillis() > end);
        } finally {
            // Turns maintenance off for the following tests.
            backend.setMaintenance(false, null);
        }
    }
}
