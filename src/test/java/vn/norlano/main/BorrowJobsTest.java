/*
 * Robolectric tests, built on JobsBase's helpers and its backend field, that follow the home
 * screen's Borrow button down each of its routes. Depending on the user's state on the server,
 * Borrow switches to the verification tab or opens the face-photo screen, the borrow form, the
 * authorization notice, the results screen or an error dialog. Each test seeds the server, opens
 * MainActivity, clicks Borrow and checks the started intent, toast or dialog. The longer tests go
 * on into the next screens: the camera result returned to LoadingActivity, the bank-card and
 * bank-choice forms returned to BorrowDetail, the loan tips page and the online-repay page.
 */
package vn.norlano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.TestSupport.click;
import static vn.norlano.TestSupport.loginAs;
import static vn.norlano.TestSupport.open;
import static vn.norlano.TestSupport.post;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.borrow.AddBankCardActivity;
import vn.norlano.borrow.BorrowDetail;
import vn.norlano.borrow.ChooseBankActivity;
import vn.norlano.borrow.activity.ResultsActivity;
import vn.norlano.face.LoadingActivity;
import vn.norlano.main.activity.AuthorizationActivity;
import vn.norlano.main.activity.LoanTipsActivity;
import vn.norlano.main.activity.OnlineRepayActivity;
import vn.norlano.main.fragment.NewVerifyFragment;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.verify.camera.CameraActivity;

/** The Borrow button, the face photo, the borrow confirmation and the screens around them. */
public class BorrowJobsTest extends JobsBase {

    @Test
    public void borrowRoutesByVerificationAndRiskCheck() throws Exception {
        loginAs("0912600001");
        MainActivity main = main();
        // A user who is logged in but not verified starts no activity here. The home screen
        // switches to NewVerifyFragment and shows err_setTab.
        click(loadedHome(main), R.id.borrow);
        assertTrue(tab(main) instanceof NewVerifyFragment);
        assertEquals(string(R.string.err_setTab), toast());

        // With false, Borrow opens LoadingActivity for the face photo. With true, as in
        // borrowDetailTakesANewCardAndApplies, it goes straight to BorrowDetail.
        backend.markVerified("0912600001", false);
        assertStarted(LoadingActivity.class, borrow(main()));

        String card = borrower("0912600002");
        Intent detail = borrow(main());
        assertStarted(BorrowDetail.class, detail);
        // The card id that borrower returns is handed to the borrow form as the "bank_id" extra.
        assertEquals(card, detail.getStringExtra("bank_id"));

        // With risk decision 4, Borrow opens AuthorizationActivity. A home screen loaded
        // afterwards then shows its authorization view.
        backend.setRiskDecision("0912600002", 4);
        Intent notice = borrow(main());
        assertStarted(AuthorizationActivity.class, notice);
        View waiting = home(main());
        await(() -> shown(waiting, R.id.authorization));

        backend.setRiskDecision("0912600002", 1);
        backend.setRiskDecision("0912600002", 3);
        // With the decision last set to 3, Borrow opens ResultsActivity.
        Intent results = borrow(main());
        assertStarted(ResultsActivity.class, results);
        // The notice and results intents are opened only now, after all of Borrow's routes have
        // been checked.
        noticeAndResultsScreens(notice, results);
    }

    /** The authorization notice closes on its button; the results screen's button returns to the home tab. */
    private static void noticeAndResultsScreens(Intent notice, Intent results) throws Exception {
        AuthorizationActivity auth = open(AuthorizationActivity.class, notice);
        assertEquals(string(R.string.tip_help_success), text(view(auth), R.id.tv_title));
        click(auth, R.id.bt_yes);
        // bt_yes only finishes the notice and starts nothing.
        assertTrue(auth.isFinishing());
        // "TAB" is set to 1 first, so reading 0 after bt_submit shows that the results screen
        // reset it to the home tab.
        SharedPreferenceProvider.put("TAB", 1);
        ResultsActivity result = open(ResultsActivity.class, results);
        click(result, R.id.bt_submit);
        assertStarted(MainActivity.class, next(result));
        assertEquals(0, SharedPreferenceProvider.getInt("TAB", -1));
    }

    @Test
    public void borrowRefusalsShowTheErrorDialog() throws Exception {
        apply(borrower("0912600003"));
        // The loan filed by apply is then refused on the server, so the home screen shows the
        // borrow-state panel.
        backend.refuseLoan("0912600003");
        View home = home(main());
        await(() -> shown(home, R.id.ll_borrowstate));
        // A dialog is already up when that panel appears, and it is dismissed before bt_ok is
        // clicked.
        ShadowDialog.getLatestDialog().dismiss();
        click(home, R.id.bt_ok);
        click(home, R.id.borrow);
        // After the refusal, Borrow shows a dialog whose message starts with that text.
        await(() -> dialogMessage().startsWith("Bạn chưa thể vay lúc này"));

        String card = borrower("0912600004");
        // This home screen is loaded before apply files the loan, so it still offers Borrow, and
        // clicking it ends in the err_205 dialog.
        View ready = loadedHome(main());
        apply(card);
        click(ready, R.id.borrow);
        await(() -> dialogMessage().equals(string(R.string.err_205)));
    }

    @Test
    public void facePhotoIsUploadedAndBorrowingGoesOn() throws Exception {
        loginAs("0912600005");
        backend.markVerified("0912600005", false);
        LoadingActivity loading = open(LoadingActivity.class, borrow(main()));
        // The camera permission is granted before bt_take_face, so the click starts CameraActivity
        // for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(loading, R.id.bt_take_face);
        Intent toCamera = shadowOf(loading).getNextStartedActivityForResult().intent;
        CameraActivity camera = open(CameraActivity.class, toCamera);
        camera(camera);
        TestSupport.topActivity(LoadingActivity.class);
        // The camera's result intent goes back to LoadingActivity with RESULT_OK under the same
        // request intent.
        shadowOf(loading).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertStarted(BorrowDetail.class, next(loading));
        // After the upload, the server's "index" answer reports facelive_log_status 1.
        assertEquals(1, post("index").getJSONObject("result").getInt("facelive_log_status"));
    }

    @Test
    public void borrowDetailTakesANewCardAndApplies() throws Exception {
        loginAs("0912600006");
        backend.markVerified("0912600006", true);
        BorrowDetail detail = open(BorrowDetail.class, borrow(main()));
        View screen = view(detail);
        // The form first shows 2.500.000, and the wait lasts until the server's data has filled
        // it.
        await(() -> text(screen, R.id.activity_borrow_money).equals("2.500.000"));
        ((SeekBar) screen.findViewById(R.id.activity_borrow_seek_bar)).setProgress(3);
        // At seek-bar progress 3, the form shows these amount, fee and term values.
        assertEquals("2.000.000", text(screen, R.id.activity_borrow_money));
        assertEquals("400.000", text(screen, R.id.fee_service));
        assertEquals("15 Ngày", text(screen, R.id.borrowTime));
        click(screen, R.id.bt_submit);
        // Submitting checks the agreement box before the card: with no agreement the toast is
        // err_borrow_agreement, and once it is ticked it is err_borrow_bank.
        assertEquals(string(R.string.err_borrow_agreement), toast());
        ((CheckBox) screen.findViewById(R.id.checkbox_agreement)).setChecked(true);
        click(screen, R.id.bt_submit);
        assertEquals(string(R.string.err_borrow_bank), toast());

        click(screen, R.id.add_bank_card);
        Intent toCard = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddBankCardActivity card = open(AddBankCardActivity.class, toCard);
        View form = view(card);
        // The card form is ready once the owner's name has loaded and bank_location has its click
        // listener. Clicking earlier could hit a form that isn't set up yet.
        await(() -> text(form, R.id.tv_name).equals("NGUYEN VAN A") && form.findViewById(R.id.bank_location).hasOnClickListeners());
        click(form, R.id.select_bank);
        Intent toBanks = shadowOf(card).getNextStartedActivityForResult().intent;
        ChooseBankActivity banks = open(ChooseBankActivity.class, toBanks);
        ListView list = banks.findViewById(R.id.lv);
        await(() -> list.getAdapter() != null);
        // Position 5 of the bank list is picked, which the borrow form later shows as "MB".
        shadowOf(list).performItemClick(5);
        shadowOf(card).receiveResult(toBanks, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        ((EditText) form.findViewById(R.id.tv_cardNo)).setText("970412345678");
        ((EditText) form.findViewById(R.id.tv_bank_apply_from)).setText("Quận 1");
        click(form, R.id.bank_location);
        // Position 57 of the location dialog's list is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(57);
        click(card, R.id.add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(card::isFinishing);
        // The result reaches BorrowDetail with code 1 together with the card screen's result
        // intent.
        shadowOf(detail).receiveResult(toCard, 1, shadowOf(card).getResultIntent());
        assertEquals("MB", text(screen, R.id.tv_bank));

        click(detail, R.id.bt_submit);
        // A successful application shows borrow_apply_success and then returns to MainActivity.
        await(() -> string(R.string.borrow_apply_success).equals(toast()));
        assertStarted(MainActivity.class, next(detail));
        View progress = home(main());
        // The home screen's progress panel shows the amount chosen on the form.
        await(() -> shown(progress, R.id.ll_jindu) && text(progress, R.id.borrowmoney_jindu).equals("2.000.000"));
    }

    @Test
    public void loanTipsAndOnlineRepayPage() throws Exception {
        apply(borrower("0912600007"));
        // The loan filed by apply is approved, which gives the home screen the tips link and,
        // later, the online-repay button.
        backend.approveLoan("0912600007");
        MainActivity main = main();
        View home = home(main);
        click(home, R.id.tips);
        LoanTipsActivity tips = open(LoanTipsActivity.class, next(main));
        assertEquals(string(R.string.loan_tips_title), text(view(tips), R.id.tv_title));

        // The click waits until the repay button is shown and checkedMaintenance holds.
        await(() -> shown(home, R.id.bt_online_repay) && checkedMaintenance());
        click(home, R.id.bt_online_repay);
        OnlineRepayActivity repay = open(OnlineRepayActivity.class, next(main));
        String url = shadowOf((WebView) repay.findViewById(R.id.web)).getLastLoadedUrl();
        // The page loads the payUrl that the server returns for loan/getOnlineRepay, and that URL
        // lies under the server's onlineRepay path.
        assertEquals(post("loan/getOnlineRepay").getJSONObject("result").getString("payUrl"), url);
        assertTrue(url.startsWith(backend.baseUrl() + "onlineRepay?ref="));
    }
}
