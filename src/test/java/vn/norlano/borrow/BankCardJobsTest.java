/*
 * Robolectric tests of choosing a bank, adding a card and the my-card screen, run against the test
 * backend. Each test logs in its own phone number, so cards stored by one test never show up in
 * another. The helpers drive the real ChooseBankActivity and hand its result back to the form,
 * fill and confirm the add-card form, bind cards through the backend's endpoint and read stored
 * cards back from the backend's member state.
 */
package vn.norlano.borrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.sync.model.BankListModel;

/** Bank cards: choose a bank, add a card, my card (unbind, exchange). */
@RunWith(RobolectricTestRunner.class)
public class BankCardJobsTest {

    @Test
    public void chooseBankListsTheBanksAndATapReturnsOne() {
        member("+84977070001");
        ChooseBankActivity choose = TestSupport.open(ChooseBankActivity.class, null);
        ListView lv = choose.findViewById(R.id.lv);
        // The adapter appears once the bank list has loaded; waiting on it avoids reading an empty
        // list.
        assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null));
        assertEquals(12, lv.getAdapter().getCount());
        assertEquals("BIDV", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_bank)).getText().toString());
        // Taps row 2 without a row view; the screen then finishes with that bank as its result.
        lv.performItemClick(null, 2, 2);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        BankListModel.ResultBean bank = (BankListModel.ResultBean) shadowOf(choose).getResultIntent().getSerializableExtra("bank");
        // The bank's id comes from the backend, not from the row index: row 2 carries id 3.
        assertEquals("3", bank.getId());
        assertEquals("BIDV", bank.getCode());
        assertEquals(14, bank.getBank_card_number());
    }

    @Test
    public void addCardFromTheAddEntrySavesItAndReturnsItsId() {
        BackendServer b = member("+84977070002");
        BankCardListActivity list = TestSupport.open(BankCardListActivity.class, null);
        View addEntry = list.findViewById(R.id.add_bank_card);
        // With no card bound, the list shows the add entry once its data has loaded.
        assertTrue(TestSupport.waitFor(() -> addEntry.getVisibility() == View.VISIBLE));
        addEntry.performClick();
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        // The exchange test expects this same request code.
        assertEquals(101, next.requestCode);
        AddBankCardActivity add = TestSupport.open(AddBankCardActivity.class, next.intent);
        TextView name = add.findViewById(R.id.tv_name);
        assertTrue(TestSupport.waitFor(() -> name.getText().toString().equals("NGUYEN VAN A")));
        View button = add.findViewById(R.id.add);
        // The add button stays off until the whole form is valid.
        assertFalse(button.isEnabled());

        // Bank row 0, a 13-digit number and province row 57.
        fillForm(add, 0, "0700700000002", 57);
        assertEquals("Vietcombank", ((TextView) add.findViewById(R.id.spinner)).getText().toString());
        assertEquals("TP. Hồ Chí Minh", ((TextView) add.findViewById(R.id.tv_bank_location)).getText().toString());
        assertTrue(button.isEnabled());
        confirm(add);

        assertTrue(TestSupport.waitFor(add::isFinishing));
        // The form returns 1, not Activity.RESULT_OK, which is -1.
        assertEquals(1, shadowOf(add).getResultCode());
        Map<?, ?> card = (Map<?, ?>) cards(b, "+84977070002").get(0);
        assertEquals(card.get("id"), shadowOf(add).getResultIntent().getStringExtra("bank_id"));
        assertEquals("0700700000002", card.get("bank_acct_number"));
        assertEquals("NGUYEN VAN A", card.get("holder"));
        assertEquals("Chi nhánh 1", card.get("bank_area"));
        // The stored province is the picker row plus one: row 57 is saved as 58.
        assertEquals("58", card.get("province"));
    }

    @Test
    public void cardNumberMustHaveTheChosenBanksLength() {
        member("+84977070003");
        AddBankCardActivity add = openAddCard();
        EditText cardNo = add.findViewById(R.id.tv_cardNo);
        View button = add.findViewById(R.id.add);
        // Twelve digits, one short of the chosen bank's length.
        fillForm(add, 0, "070070000000", 0); // Vietcombank takes 13 digits
        // The hint names the required length, the field is not activated and a drawable marks the
        // error; index 2 of getCompoundDrawables is the right-hand one.
        assertEquals(add.getString(R.string.input_card_no_valid, "13"), cardNo.getHint().toString());
        assertFalse(cardNo.isActivated());
        assertNotNull(cardNo.getCompoundDrawables()[2]);
        assertFalse(button.isEnabled());
        // Exactly thirteen digits clears the mark and enables the button; fourteen disables it
        // again.
        cardNo.setText("0700700000003");
        assertTrue(cardNo.isActivated());
        assertNull(cardNo.getCompoundDrawables()[2]);
        assertTrue(button.isEnabled());
        cardNo.setText("07007000000033");
        assertFalse(button.isEnabled());

        // Changing bank re-checks the number already typed against the new bank's rule.
        chooseBank(add, 5); // MB Bank: any length
        assertEquals(add.getString(R.string.input_bank_account), cardNo.getHint().toString());
        assertTrue(cardNo.isActivated());
        assertTrue(button.isEnabled());
        // Without a length rule, only an empty number keeps the button off.
        cardNo.setText("");
        assertFalse(button.isEnabled());
        cardNo.setText("7");
        assertTrue(button.isEnabled());
    }

    @Test
    public void status413ShowsErr413() throws Exception {
        member("+84977070004");
        bindCard("1", "0700700000004"); // bound by another member
        // member() logs in again, so from here the second member is the one using the app.
        BackendServer b = member("+84977070005");
        AddBankCardActivity add = openAddCard();
        fillForm(add, 0, "0700700000004", 0);
        confirm(add);
        String err413 = add.getString(R.string.err_413);
        // The refusal comes as a toast; the form stays open and no card is stored for this member.
        assertTrue(TestSupport.waitFor(() -> err413.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
        assertTrue(cards(b, "+84977070005").isEmpty());

        // unbinding the card a running loan pays out to
        b.markVerified("+84977070005", true);
        String card = bindCard("1", "0700700000005");
        TestSupport.post("loan/apply", "withdraw_money", "1000000", "loan_day", "15", "bank_id", card, "video_id", "");
        BankCardListActivity list = TestSupport.open(BankCardListActivity.class, null);
        View detail = list.findViewById(R.id.detail_bank_card);
        assertTrue(TestSupport.waitFor(() -> detail.getVisibility() == View.VISIBLE));
        // Clears the earlier toast so the wait below passes only on a new one.
        ShadowToast.reset();
        list.findViewById(R.id.tv_unbind).performClick();
        assertTrue(TestSupport.waitFor(() -> err413.equals(ShadowToast.getTextOfLatestToast())));
        // The refusal leaves the card shown and its stored status still 1.
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(1, ((Map<?, ?>) cards(b, "+84977070005").get(0)).get("status"));
    }

    @Test
    public void myCardShowsTheCardUnbindsAndExchanges() throws Exception {
        BackendServer b = member("+84977070006");
        bindCard("1", "0700700000006");
        // The controller is kept for pause and resume, so the activity is built directly and
        // marked as the top screen here instead of through TestSupport.open.
        TestSupport.topActivity(BankCardListActivity.class);
        ActivityController<BankCardListActivity> c = Robolectric.buildActivity(BankCardListActivity.class).setup();
        BankCardListActivity list = c.get();
        View detail = list.findViewById(R.id.detail_bank_card);
        View addEntry = list.findViewById(R.id.add_bank_card);
        TextView number = list.findViewById(R.id.tv_card_no);
        assertTrue(TestSupport.waitFor(() -> detail.getVisibility() == View.VISIBLE));
        assertEquals("Vietcombank", ((TextView) list.findViewById(R.id.tv_card_name)).getText().toString());
        assertEquals("0700700000006", number.getText().toString());
        assertEquals(View.GONE, addEntry.getVisibility());

        // Unbinding swaps the card view for the add entry, sets the stored status to 0 and opens
        // no other screen.
        list.findViewById(R.id.tv_unbind).performClick();
        assertTrue(TestSupport.waitFor(() -> addEntry.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(0, ((Map<?, ?>) cards(b, "+84977070006").get(0)).get("status"));
        assertNull(shadowOf(list).getNextStartedActivity());

        // A second card is bound behind the screen's back; pause and resume make it reload and
        // show the new number.
        bindCard("6", "0700700000016");
        c.pause().resume();
        assertTrue(TestSupport.waitFor(() -> number.getText().toString().equals("0700700000016")));
        // Exchange unbinds the shown card, here the second one, and then opens the add-card form
        // with request code 101.
        list.findViewById(R.id.tv_exchange).performClick();
        assertTrue(TestSupport.waitFor(() -> addEntry.getVisibility() == View.VISIBLE));
        assertEquals(0, ((Map<?, ?>) cards(b, "+84977070006").get(1)).get("status"));
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(AddBankCardActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** A logged-in member whose identity is verified (the holder name comes from it). */
    private static BackendServer member(String phone) {
        BackendServer b = TestSupport.backend();
        TestSupport.loginAs(phone);
        b.markVerified(phone, false);
        return b;
    }

    private static AddBankCardActivity openAddCard() {
        AddBankCardActivity add = TestSupport.open(AddBankCardActivity.class, new Intent().putExtra("updata", ""));
        TextView name = add.findViewById(R.id.tv_name);
        // A tap on the location row before its listener is set would open no picker, so both the
        // holder name and that listener are awaited.
        assertTrue(TestSupport.waitFor(() -> name.length() > 0 && add.findViewById(R.id.bank_location).hasOnClickListeners()));
        return add;
    }

    /** select_bank -> the real ChooseBankActivity, a tap on the row -> its result back to the form. */
    private static void chooseBank(AddBankCardActivity add, int row) {
        add.findViewById(R.id.select_bank).performClick();
        ShadowActivity.IntentForResult next = shadowOf(add).getNextStartedActivityForResult();
        // 77 is the form's request code for choosing a bank.
        assertEquals(77, next.requestCode);
        ChooseBankActivity choose = TestSupport.open(ChooseBankActivity.class, next.intent);
        ListView lv = choose.findViewById(R.id.lv);
        assertTrue(TestSupport.waitFor(() -> lv.getAdapter() != null));
        lv.performItemClick(null, row, row);
        // The two screens are built separately, so the chosen bank's result is handed to the form
        // here.
        shadowOf(add).receiveResult(next.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // open made ChooseBankActivity the top screen; the form takes that place again for the
        // requests it sends next.
        TestSupport.topActivity(add);
    }

    private static void fillForm(AddBankCardActivity add, int bankRow, String cardNumber, int provinceRow) {
        chooseBank(add, bankRow);
        ((EditText) add.findViewById(R.id.tv_cardNo)).setText(cardNumber);
        ((EditText) add.findViewById(R.id.tv_bank_apply_from)).setText("Chi nhánh 1");
        add.findViewById(R.id.bank_location).performClick();
        // The province picker is the latest AlertDialog; clicking its row picks the province.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(provinceRow);
        // Idling lets the form apply the choice before the caller asserts.
        TestSupport.idle();
    }

    /** The add button, then the confirm dialog's positive button. */
    private static void confirm(AddBankCardActivity add) {
        add.findViewById(R.id.add).performClick();
        // The confirm dialog is a support-library AlertDialog, so it is cast to that type; the
        // platform's BUTTON_POSITIVE has the same value as the support one.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static List<?> cards(BackendServer b, String phone) {
        // The exchange test reads index 1 as the second card bound, so it relies on this list
        // keeping binding order.
        return (List<?>) b.memberState(phone).get("cards");
    }

    /** Binds a card for the logged-in member through the backend's own endpoint; returns its id. */
    private static String bindCard(String bankId, String number) throws Exception {
        // The new card's id is read from the reply's result object.
        return TestSupport.post("loan/addOrUpdateBank", "bank_id", bankId, "bank_acct_number", number, "bank_area", "Hội sở",
                "province", "1").getJSONObject("result").getString("id");
    }
}
