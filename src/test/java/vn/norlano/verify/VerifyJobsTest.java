/*
 * Robolectric tests that drive the verify tab of MainActivity and the screens its rows and buttons
 * start: basic information, emergency contacts with the device contact picker, mail and WhatsApp.
 * Each test logs in with a phone number no other test uses, opens a screen through the verify list
 * or directly, fills fields with the static helpers and submits. It then checks the toast, whether
 * the screen finished, and what TestSupport.backend() holds for that member. DeviceContacts
 * answers contact queries with five fixed rows, and its semaphore lets one test hold a query back
 * while the picker is already on screen.
 */
package vn.norlano.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.norlano.TestSupport.click;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.verify.activity.BasicInformationActivity;
import vn.norlano.verify.activity.ContactListActivity;
import vn.norlano.verify.activity.MailActivity;
import vn.norlano.verify.activity.NewEmergencyContactAcitivity;
import vn.norlano.verify.activity.WhatsAppActivity;

/** The verify tab and the screens it opens, against the backend stand-in. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class VerifyJobsTest {

    /**
     * Runs before every test, so each one starts from whatever TestSupport.freshHost sets up.
     */
    @Before
    public void before() throws Exception {
        TestSupport.freshHost();
    }

    /**
     * The id must name a TextView or a subclass such as EditText or Button; a missing id gives a
     * NullPointerException and another view type gives a ClassCastException.
     */
    static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text in one step with no key events; TextWatchers on the view still fire, which the
     * picker filter later relies on.
     */
    static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /**
     * Gives null when no toast has been shown since the last ShadowToast.reset.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks and waits for the answer: a toast or the screen closing. */
    static void send(Activity screen, int id) {
        // Clears the last toast first, so a message left over from an earlier step cannot end the
        // wait at once.
        ShadowToast.reset();
        click(screen, id);
        // Only waits for one of the two outcomes; callers then assert which one happened, a
        // finished screen or a particular toast.
        assertTrue(TestSupport.waitFor(() -> screen.isFinishing() || toast() != null));
    }

    private static void chooseEntry(int entry) {
        // The latest dialog must be an AlertDialog showing a list; entry is a zero-based index
        // into that list, and idle() then runs the work the click posted.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        TestSupport.idle();
    }

    private static MainActivity verifyTab(String phone) {
        TestSupport.loginAs(phone);
        // Stores 1 under TAB before MainActivity is created, so the value is already there when
        // the activity starts.
        SharedPreferenceProvider.putInt("TAB", 1);
        MainActivity main = TestSupport.open(MainActivity.class, null);
        // The default "" never equals "false", so the wait only ends once maintain_status has
        // actually been written as "false".
        assertTrue(TestSupport.waitFor(() -> "false".equals(SharedPreferenceProvider.getString("maintain_status", ""))));
        return main;
    }

    /** Taps a row of the verify list. */
    private static void tapRow(MainActivity main, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, and
        // the click below would then throw.
        RecyclerView list = TestSupport.layout(main.findViewById(R.id.fragment_verify_list));
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Opens the screen behind a row of the verify list, as the list starts it. */
    static <T extends Activity> T openRow(String phone, int row, Class<T> type) {
        MainActivity main = verifyTab(phone);
        tapRow(main, row);
        // getNextStartedActivity takes the intent that the row tap started off Robolectric's
        // queue, and that intent is used to build the screen.
        return TestSupport.open(type, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void verifyListShowsStatusAndRoutes() {
        MainActivity main = verifyTab("0912000601");
        // A member who has just logged in shows 0%, and while the figure is below 100% submitting
        // stays disabled.
        assertTrue(TestSupport.waitFor(() -> shown(main, R.id.plan).equals("0%")));
        assertEquals(main.getString(R.string.tab_verify_progress_title), shown(main, R.id.plan_text));
        assertFalse(main.findViewById(R.id.bt_submit).isEnabled());
        String[] screens = {"BasicInformationActivity", "NewEmergencyContactAcitivity", "IdStepOneActivity"};
        // -1 is the request code Robolectric records for a plain startActivity, so only the first
        // two rows start their screens for a result.
        int[] codes = {600, 602, -1};
        for (int i = 0; i < 3; i++) {
            tapRow(main, i);
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            // endsWith is used so that only the simple class name has to match, whatever package
            // the screen is in.
            assertTrue(started.intent.getComponent().getClassName().endsWith(screens[i]));
            assertEquals(codes[i], started.requestCode);
        }

        // markVerified changes the member's state on the backend. Switching to tab 0 and back to
        // tab 1 shows the verify tab again, so the wait below can see the new figure.
        TestSupport.backend().markVerified("0912000601", false);
        MainActivity.selectTab(0);
        MainActivity.selectTab(1);
        assertTrue(TestSupport.waitFor(() -> shown(main, R.id.plan).equals("99.9%")));
        assertEquals(main.getString(R.string.verify_submit_text), shown(main, R.id.plan_text));
        tapRow(main, 0);
        // In this state, tapping a row gives the tip_verify toast.
        assertEquals(main.getString(R.string.tip_verify), toast());
        click(main, R.id.bt_submit);
        // Submitting now starts the face-check loading screen.
        assertEquals("vn.norlano.face.LoadingActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The basic-information fields in the order the code checks them, and their messages. */
    private static final int[] BASIC_FIELDS = {R.id.activity_base_age, R.id.activity_base_gender,
            R.id.activity_base_marriage, R.id.activity_base_live_province, R.id.activity_base_live_house,
            R.id.activity_base_work_province, R.id.activity_base_work_address, R.id.activity_base_work_education,
            R.id.activity_base_work_salary, R.id.activity_base_live_address};
    /**
     * BASIC_ERRORS[i] is the toast expected while field i is the first empty field, so both arrays
     * must keep the same length and order. liveProvinceId_err appears twice, once for the live
     * province (3) and once for the work province (5).
     */
    private static final int[] BASIC_ERRORS = {R.string.select_age, R.string.select_gender,
            R.string.maritalStatusLayout_err, R.string.liveProvinceId_err, R.string.lousingSituationLayout_err,
            R.string.liveProvinceId_err, R.string.work_address_err, R.string.xueli_err, R.string.Monthly_salary_err,
            R.string.liveAddress_err};

    /** Fills field i: types the two addresses, picks age 30, Hà Nội for both provinces, else the second entry. */
    private static void fillBasic(Activity screen, int i) {
        // Indexes 6 and 9, the work address and the live address, are text fields; every other
        // field opens a picker dialog.
        if (i == 6 || i == 9) {
            type(screen, BASIC_FIELDS[i], i == 6 ? "1 Lê Lợi" : "12 Nguyễn Huệ");
            return;
        }
        // The dialog count is taken before clicking, so the check below can require exactly one
        // new picker however many clicks the loop needed.
        int shown = ShadowDialog.getShownDialogs().size();
        // tapped again while the provinces are still loading; a tap shows one picker
        assertTrue(TestSupport.waitFor(() -> {
            click(screen, BASIC_FIELDS[i]);
            return ShadowDialog.getShownDialogs().size() > shown;
        }));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Age takes index 12 and both provinces index 23; the saved-and-shown-again check reads
        // these back as "30" and "Hà Nội", and index 1 of gender as "Nữ".
        chooseEntry(i == 0 ? 12 : i == 3 || i == 5 ? 23 : 1);
    }

    private static BasicInformationActivity openBasicInfo(String phone) {
        // Both location permissions are granted on the application before the row is tapped, so
        // the screen finds them already granted when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return openRow(phone, 0, BasicInformationActivity.class);
    }

    @Test
    public void basicInformationIsSavedAndShownAgain() {
        BasicInformationActivity screen = openBasicInfo("0912000602");
        for (int i = 0; i < BASIC_FIELDS.length; i++) {
            fillBasic(screen, i);
        }
        type(screen, R.id.et_facebook, "fb.com/an");
        type(screen, R.id.et_zalo, "0912000602");
        // Facebook and Zalo are filled in, so the submit goes straight through with no dialog
        // asking about social accounts.
        send(screen, R.id.bt_submit);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.success_upload), toast());

        BasicInformationActivity again = openRow("0912000602", 0, BasicInformationActivity.class);
        // The saved values load again after the screen opens, so the age is waited for; the fields
        // after it are then checked directly.
        assertTrue(TestSupport.waitFor(() -> shown(again, R.id.activity_base_age).equals("30")));
        assertEquals("Hà Nội", shown(again, R.id.activity_base_live_province));
        assertEquals("Nữ", shown(again, R.id.activity_base_gender));
        assertEquals("fb.com/an", shown(again, R.id.et_facebook));
    }

    @Test
    public void basicInformationChecksEachFieldInTurnAndAsksAboutSocialAccounts() {
        BasicInformationActivity screen = openBasicInfo("0912000603");
        for (int i = 0; i < BASIC_FIELDS.length; i++) {
            // click is used here rather than send, so the toast is not reset. A missing toast
            // would leave the previous message, and that message differs from the expected one at
            // every step because neighbouring entries of BASIC_ERRORS differ.
            click(screen, R.id.bt_submit);
            assertEquals("field " + i, screen.getString(BASIC_ERRORS[i]), toast());
            fillBasic(screen, i);
        }
        // With every required field filled but the social accounts empty, submitting opens a hint
        // dialog instead of sending.
        click(screen, R.id.bt_submit);
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.bt_cancel).performClick();
        // Cancel closes the hint and leaves the screen open, so nothing has been sent yet.
        assertFalse(hint.isShowing() || screen.isFinishing());
        click(screen, R.id.bt_submit);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertTrue(TestSupport.waitFor(screen::isFinishing));
        // After OK, the backend holds memberMessage 1 for this member.
        assertEquals(1, TestSupport.backend().memberState("0912000603").get("memberMessage"));
    }

    /** The device's contacts, as the contacts provider answers them. */
    public static class DeviceContacts extends ContentProvider {
        /** Held, the query waits until it is released. */
        static final Semaphore loading = new Semaphore(1);

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The single permit is taken and handed straight back. A query only blocks while a
            // test holds the permit, and afterwards the permit is free again.
            loading.acquireUninterruptibly();
            loading.release();
            // Each row splits at '/' into exactly two values, name then number.
            // MatrixCursor.addRow therefore throws unless the caller asks for exactly two columns
            // in that order.
            MatrixCursor cursor = new MatrixCursor(columns);
            // The rows are deliberately unsorted and include one name that starts with a digit, so
            // the picker's own sorting and grouping are what get checked.
            for (String row : new String[]{"Nguyễn Văn Bình/0913111001", "An Lê/0913111002", "123 Taxi/0913111003",
                    "Ngô Mai/0913111004", "Bảo Trần/0913111005"}) {
                cursor.addRow(row.split("/"));
            }
            return cursor;
        }

        /**
         * The other provider methods return fixed values; only query is used here.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static TextView row(Activity screen, int rowId) {
        // Each row's layout contains its own child with id value, so the lookup is kept within
        // rowId.
        return screen.findViewById(rowId).findViewById(R.id.value);
    }

    /** The picker's rows as shown: "letter header:name" for the first of a group, else the name. */
    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new view for each position, so no
            // header visibility is carried over from a reused view.
            View item = list.getAdapter().getView(i, null, list);
            TextView header = item.findViewById(R.id.txt_catalog);
            names.add((header.getVisibility() == View.VISIBLE ? header.getText() + ":" : "")
                    + ((TextView) item.findViewById(R.id.txt_user_name)).getText());
        }
        return names;
    }

    @Test
    public void emergencyContactsTypedOrPickedFromTheDevice() {
        // Registers DeviceContacts under ContactsContract.AUTHORITY, so contact queries from the
        // app reach it.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        NewEmergencyContactAcitivity screen = openRow("0912000604", 1, NewEmergencyContactAcitivity.class);
        screen.findViewById(R.id.name1).findViewById(R.id.arrow_right).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is built from the intent the arrow click started, so it receives the same
        // extras the emergency screen sent.
        ContactListActivity picker = Robolectric.buildActivity(ContactListActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.list_view_user_list);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        // Names are grouped by first letter, with only the first of each group showing the header,
        // as with Nguyễn before Ngô under N. "123 Taxi" starts with a digit, so it falls under #
        // after all the letters.
        assertEquals(Arrays.asList("A:An Lê", "B:Bảo Trần", "N:Nguyễn Văn Bình", "Ngô Mai", "#:123 Taxi"), listed(list));
        // No log message may contain the number of the first contact.
        assertTrue("contacts logged", ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("0913111001")));

        View sideBar = picker.findViewById(R.id.sild_bar);
        // The sidebar height is split into 27 equal slots. 13.5/27 is the centre of slot 13
        // counting from 0, which is N when A is slot 0.
        float letterN = sideBar.getHeight() * 13.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterN, 0));
        TestSupport.idle();
        // Position 2 is "N:Nguyễn Văn Bình", the first row of the N group in the order checked
        // above.
        assertEquals(2, list.getFirstVisiblePosition());

        type(picker, R.id.txt_filter_edit, "Ng");
        // Filtering keeps the header on Nguyễn, now the first N row in view.
        assertEquals(Arrays.asList("N:Nguyễn Văn Bình", "Ngô Mai"), listed(list));
        // Position 1 of the filtered list is Ngô Mai.
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // Robolectric does not carry the picker's result back on its own, so receiveResult hands
        // the picker's result code and intent to the emergency screen.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        row(screen, R.id.name3).setText("Lý Văn Tám");
        row(screen, R.id.phone3).setText("0913222333");
        click(screen, R.id.relationship1);
        chooseEntry(1);
        click(screen, R.id.relationship3);
        chooseEntry(0);
        send(screen, R.id.bt_submit);
        assertTrue(screen.isFinishing());
        // Ngô Mai was picked into row 1 with relationship entry 1 and is saved as type 0, id 2.
        // The typed contact in row 3 with entry 0 is saved as type 2, id 6. The comparison relies
        // on the maps' toString order.
        assertEquals("[{relationship_type=0, relationship_id=2, name=Ngô Mai, phone=0913111004}, {relationship_type=2, "
                + "relationship_id=6, name=Lý Văn Tám, phone=0913222333}]",
                "" + TestSupport.backend().memberState("0912000604").get("contacts"));
    }

    @Test
    public void contactPickerSideBarTouchedWhileContactsLoad() {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // The permit is held before the picker opens, so its contact query blocks until the
        // finally block runs. This only works if the query runs off this thread, because Semaphore
        // is not reentrant and a query on this thread would block forever.
        DeviceContacts.loading.acquireUninterruptibly();
        ContactListActivity picker;
        try {
            picker = Robolectric.buildActivity(ContactListActivity.class).setup().get();
            View sideBar = picker.findViewById(R.id.sild_bar);
            // Touches the middle of the sidebar while the list is still empty; any exception
            // thrown here ends the test.
            sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() / 2f, 0));
        } finally {
            // Released in finally, so a failure above cannot leave queries in later tests blocked.
            DeviceContacts.loading.release();
        }
        ListView list = picker.findViewById(R.id.list_view_user_list);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
    }

    @Test
    public void emergencyContactsChecks() {
        NewEmergencyContactAcitivity screen = openRow("0912000605", 1, NewEmergencyContactAcitivity.class);
        int[] rows = {R.id.name1, R.id.name3, R.id.phone1, R.id.phone3, R.id.phone1, R.id.phone1};
        // Trace of the steps: with name1 and name3 empty, step 0 and step 1 give contact_name_err;
        // with phone1 and phone3 empty, steps 2 and 3 give contact_phone_err. Step 4 fails because
        // phone1 is the member's own number, contact_phone_err_self. Step 5 fails because phone1
        // equals phone3, contact_phone_err_same. Step 6 fails with contact_relationship_err once
        // both phones are valid and differ.
        String[] values = {"Ngô Mai", "Lý Văn Tám", "0912000605", "0913222333", "0913222333", "0913222444"};
        int[] errors = {R.string.contact_name_err, R.string.contact_name_err, R.string.contact_phone_err,
                R.string.contact_phone_err, R.string.contact_phone_err_self, R.string.contact_phone_err_same,
                R.string.contact_relationship_err};
        for (int i = 0; i < errors.length; i++) {
            click(screen, R.id.bt_submit);
            assertEquals("step " + i, screen.getString(errors[i]), toast());
            if (i < rows.length) {
                row(screen, rows[i]).setText(values[i]);
            }
        }
        // A relationship chosen for row 1 alone still gives contact_relationship_err, so row 3
        // needs one too.
        click(screen, R.id.relationship1);
        chooseEntry(0);
        click(screen, R.id.bt_submit);
        assertEquals(screen.getString(R.string.contact_relationship_err), toast());
        assertFalse(screen.isFinishing());
        // No submit got through, so the backend holds no contacts for this member.
        assertNull(TestSupport.backend().memberState("0912000605").get("contacts"));
    }

    static <T extends Activity> T screen(Class<T> type, String phone) {
        TestSupport.loginAs(phone);
        // Opens the screen directly, without going through the verify list.
        return TestSupport.open(type, null);
    }

    private static MailActivity mail(String phone, String address) {
        MailActivity mail = screen(MailActivity.class, phone);
        // Types the address, submits, and returns the screen so the caller can check how it ended.
        type(mail, R.id.value, address);
        send(mail, R.id.bt_submit);
        return mail;
    }

    @Test
    public void mailIsVerified() {
        assertTrue(mail("0912000610", "hoa.nguyen@example.com").isFinishing());
        assertEquals("hoa.nguyen@example.com", TestSupport.backend().memberState("0912000610").get("email"));
    }

    @Test
    public void mailChecks() {
        // An address with nothing after '@' is rejected with err_sendmail.
        MailActivity mail = mail("0912000611", "hoa.nguyen@");
        assertEquals(mail.getString(R.string.err_sendmail), toast());
        // Member 611 takes the address first, so member 612 then gets err_301 for the same address
        // and its screen stays open.
        mail("0912000611", "used@example.com");
        MailActivity other = mail("0912000612", "used@example.com");
        assertEquals(other.getString(R.string.err_301), toast());
        assertFalse(other.isFinishing());
    }

    @Test
    public void whatsAppIsVerified() {
        WhatsAppActivity wa = screen(WhatsAppActivity.class, "0912000613");
        // The phone field starts out filled with the number used to log in.
        assertEquals("0912000613", shown(wa, R.id.value));
        click(wa, R.id.getcode);
        assertTrue(TestSupport.waitFor(() -> shown(wa, R.id.getcode).equals("60s")));
        assertFalse(wa.findViewById(R.id.getcode).isEnabled());
        // 61 seconds is one more than the 60 the countdown started from, so the button is enabled
        // again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(wa.findViewById(R.id.getcode).isEnabled());
        type(wa, R.id.code, TestSupport.backend().lastWhatsAppCode("0912000613"));
        send(wa, R.id.bt_submit);
        assertTrue(wa.isFinishing());
        // The backend stores the number without its leading 0.
        assertEquals("912000613", TestSupport.backend().memberState("0912000613").get("whatsApp"));
    }

    @Test
    public void whatsAppChecks() {
        WhatsAppActivity wa = screen(WhatsAppActivity.class, "0912000614");
        // Submitting a code before any code was requested gives err_104.
        type(wa, R.id.code, "123456");
        send(wa, R.id.bt_submit);
        assertEquals(wa.getString(R.string.err_104), toast());
        // Requesting a code for a number that is too short, "0912345", gives err_rightphone.
        type(wa, R.id.value, "0912345");
        send(wa, R.id.getcode);
        assertEquals(wa.getString(R.string.err_rightphone), toast());
        type(wa, R.id.value, "0912000614");
        click(wa, R.id.getcode);
        assertTrue(TestSupport.waitFor(() -> shown(wa, R.id.getcode).equals("60s")));
        String code = TestSupport.backend().lastWhatsAppCode("0912000614");
        // Picks a six-digit code that is sure to differ from the one sent, so the submit gives
        // err_103.
        type(wa, R.id.code, code.equals("000000") ? "000001" : "000000");
        send(wa, R.id.bt_submit);
        assertEquals(wa.getString(R.string.err_103), toast());
        assertFalse(wa.isFinishing());
    }
}
