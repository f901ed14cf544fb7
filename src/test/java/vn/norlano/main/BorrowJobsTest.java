package vn.norlano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.main.HomeJobsTest.apply;
import static vn.norlano.main.HomeJobsTest.borrower;
import static vn.norlano.main.HomeJobsTest.camera;
import static vn.norlano.main.HomeJobsTest.home;
import static vn.norlano.main.HomeJobsTest.main;
import static vn.norlano.main.HomeJobsTest.post;
import static vn.norlano.main.HomeJobsTest.shown;
import static vn.norlano.main.HomeJobsTest.tap;
import static vn.norlano.main.HomeJobsTest.text;
import static vn.norlano.main.HomeJobsTest.top;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
import vn.norlano.stub.server.BackendServer;
import vn.norlano.verify.camera.CameraActivity;
import vn.norlano.util.SharedPreferenceProvider;

/** The Borrow button, the face photo, the borrow confirmation and the notices around them. */
@RunWith(RobolectricTestRunner.class)
public class BorrowJobsTest {

    /** The home tab once index and the maintenance check have answered. */
    static View loadedHome(MainActivity main) {
        View home = home(main);
        assertTrue(TestSupport.waitFor(() -> text(home, R.id.fragment_home_seek_borrow_time).equals("7/15")
                && "false".equals(SharedPreferenceProvider.getString("maintain_status", ""))));
        return home;
    }

    /** Taps Borrow on a freshly opened home tab; returns the screen it started (or null). */
    static Intent borrow(MainActivity main) {
        tap(loadedHome(main), R.id.borrow);
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The message of the error dialog on top, or "". */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_message2);
        return message == null ? "" : message.getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void borrowRoutesByVerificationAndRiskCheck() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.loginAs("0912600001");
        MainActivity main = main();
        tap(loadedHome(main), R.id.borrow);
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.layFrame) instanceof NewVerifyFragment);
        assertEquals(string(R.string.err_setTab), ShadowToast.getTextOfLatestToast());

        backend.markVerified("0912600001", false);
        assertEquals(LoadingActivity.class.getName(), started(borrow(main())));

        String card = borrower(backend, "0912600002");
        Intent detail = borrow(main());
        assertEquals(BorrowDetail.class.getName(), started(detail));
        assertEquals(card, detail.getStringExtra("bank_id"));
        assertEquals("MB", detail.getStringExtra("bankCode"));

        backend.setRiskDecision("0912600002", 4);
        Intent notice = borrow(main());
        assertEquals(AuthorizationActivity.class.getName(), started(notice));
        View waiting = home(main());
        assertTrue(TestSupport.waitFor(() -> shown(waiting, R.id.authorization)));

        backend.setRiskDecision("0912600002", 1);
        backend.setRiskDecision("0912600002", 3);
        Intent results = borrow(main());
        assertEquals(ResultsActivity.class.getName(), started(results));
        noticeAndResultsScreens(notice, results);
    }

    /** The authorization notice closes on its button; the results screen's button returns to the home tab. */
    private static void noticeAndResultsScreens(Intent notice, Intent results) {
        AuthorizationActivity auth = Robolectric.buildActivity(AuthorizationActivity.class, notice).setup().get();
        assertEquals(string(R.string.tip_help_success), text(auth.getWindow().getDecorView(), R.id.tv_title));
        tap(auth.getWindow().getDecorView(), R.id.bt_yes);
        assertTrue(auth.isFinishing());
        SharedPreferenceProvider.put("TAB", 1);
        ResultsActivity result = Robolectric.buildActivity(ResultsActivity.class, results).setup().get();
        tap(result.getWindow().getDecorView(), R.id.bt_submit);
        assertEquals(MainActivity.class.getName(), started(shadowOf(result).getNextStartedActivity()));
        assertEquals(0, SharedPreferenceProvider.getInt("TAB", -1));
    }

    @Test
    public void loanTipsAndOnlineRepayPage() throws Exception {
        BackendServer backend = TestSupport.backend();
        apply(borrower(backend, "0912600007"));
        backend.approveLoan("0912600007");
        MainActivity main = main();
        View home = home(main);
        tap(home, R.id.tips);
        Intent tips = shadowOf(main).getNextStartedActivity();
        LoanTipsActivity tipsScreen = Robolectric.buildActivity(LoanTipsActivity.class, tips).setup().get();
        assertEquals(string(R.string.loan_tips_title), text(tipsScreen.getWindow().getDecorView(), R.id.tv_title));

        assertTrue(TestSupport.waitFor(() -> shown(home, R.id.bt_online_repay)
                && "false".equals(SharedPreferenceProvider.getString("maintain_status", ""))));
        tap(home, R.id.bt_online_repay);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineRepayActivity.class.getName(), started(page));
        OnlineRepayActivity repay = Robolectric.buildActivity(OnlineRepayActivity.class, page).setup().get();
        String url = shadowOf((WebView) repay.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals(post("loan/getOnlineRepay").getAsJsonObject("result").get("payUrl").getAsString(), url);
        assertTrue(url.startsWith(backend.baseUrl() + "onlineRepay?ref="));
    }

    @Test
    public void borrowRefusalsShowTheErrorDialog() throws Exception {
        BackendServer backend = TestSupport.backend();
        apply(borrower(backend, "0912600003"));
        backend.refuseLoan("0912600003");
        MainActivity main = main();
        View home = home(main);
        assertTrue(TestSupport.waitFor(() -> shown(home, R.id.ll_borrowstate)));
        ShadowDialog.getLatestDialog().dismiss();
        tap(home, R.id.bt_ok);
        tap(home, R.id.borrow);
        assertTrue(TestSupport.waitFor(() -> dialogMessage().startsWith("Bạn chưa thể vay lúc này")));

        String card = borrower(backend, "0912600004");
        MainActivity second = main();
        View ready = loadedHome(second);
        apply(card);
        tap(ready, R.id.borrow);
        assertTrue(TestSupport.waitFor(() -> dialogMessage().equals(string(R.string.err_205))));
    }

    @Test
    public void facePhotoIsUploadedAndBorrowingGoesOn() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.loginAs("0912600005");
        backend.markVerified("0912600005", false);
        Intent face = borrow(main());
        top(LoadingActivity.class);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, face).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(loading.getWindow().getDecorView(), R.id.bt_take_face);
        Intent toCamera = shadowOf(loading).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        camera(camera);
        shadowOf(loading).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertTrue(TestSupport.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null));
        assertEquals(BorrowDetail.class.getName(), started(shadowOf(loading).getNextStartedActivity()));
        assertTrue((Integer) backend.memberState("0912600005").get("facePhotoBytes") > 0);
        assertEquals(1, post("index").getAsJsonObject("result").get("facelive_log_status").getAsInt());
    }

    @Test
    public void borrowDetailTakesANewCardAndApplies() throws Exception {
        BackendServer backend = TestSupport.backend();
        TestSupport.loginAs("0912600006");
        backend.markVerified("0912600006", true);
        Intent toDetail = borrow(main());
        top(BorrowDetail.class);
        BorrowDetail detail = Robolectric.buildActivity(BorrowDetail.class, toDetail).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> text(screen, R.id.activity_borrow_money).equals("2.500.000")));
        ((SeekBar) screen.findViewById(R.id.activity_borrow_seek_bar)).setProgress(3);
        assertEquals("2.000.000", text(screen, R.id.activity_borrow_money));
        assertEquals("400.000", text(screen, R.id.fee_service));
        assertEquals("30.000", text(screen, R.id.fee_lee));
        assertEquals("1.600.000", text(screen, R.id.fee_getMoney));
        assertEquals("15 Ngày", text(screen, R.id.borrowTime));
        tap(screen, R.id.bt_submit);
        assertEquals(string(R.string.err_borrow_agreement), ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.checkbox_agreement)).setChecked(true);
        tap(screen, R.id.bt_submit);
        assertEquals(string(R.string.err_borrow_bank), ShadowToast.getTextOfLatestToast());

        tap(screen, R.id.add_bank_card);
        Intent toCard = shadowOf(detail).getNextStartedActivityForResult().intent;
        top(AddBankCardActivity.class);
        AddBankCardActivity card = Robolectric.buildActivity(AddBankCardActivity.class, toCard).setup().get();
        View form = card.getWindow().getDecorView();
        assertTrue(TestSupport.waitFor(() -> text(form, R.id.tv_name).equals("NGUYEN VAN A") && form.findViewById(R.id.bank_location).hasOnClickListeners()));
        tap(form, R.id.select_bank);
        Intent toBanks = shadowOf(card).getNextStartedActivityForResult().intent;
        top(ChooseBankActivity.class);
        ChooseBankActivity banks = Robolectric.buildActivity(ChooseBankActivity.class, toBanks).setup().get();
        ListView list = banks.findViewById(R.id.lv);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        shadowOf(list).performItemClick(5);
        shadowOf(card).receiveResult(toBanks, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        ((EditText) form.findViewById(R.id.tv_cardNo)).setText("970412345678");
        ((EditText) form.findViewById(R.id.tv_bank_apply_from)).setText("Quận 1");
        tap(form, R.id.bank_location);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(57);
        top(AddBankCardActivity.class);
        tap(form, R.id.add);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(card::isFinishing));
        shadowOf(detail).receiveResult(toCard, 1, shadowOf(card).getResultIntent());
        assertEquals("MB", text(screen, R.id.tv_bank));

        top(BorrowDetail.class);
        tap(screen, R.id.bt_submit);
        assertTrue(TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), started(shadowOf(detail).getNextStartedActivity()));
        assertEquals(string(R.string.borrow_apply_success), ShadowToast.getTextOfLatestToast());
        View progress = home(main());
        assertTrue(TestSupport.waitFor(() -> shown(progress, R.id.ll_jindu) && text(progress, R.id.borrowmoney_jindu).equals("2.000.000")));
    }
}
