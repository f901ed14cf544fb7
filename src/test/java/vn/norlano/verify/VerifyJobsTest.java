package vn.norlano.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.android.controller.ActivityController;

import vn.norlano.MainActivity;
import vn.norlano.R;
import vn.norlano.TestSupport;
import vn.norlano.stub.server.BackendServer;
import vn.norlano.util.SharedPreferenceProvider;
import vn.norlano.verify.activity.BasicInformationActivity;
import vn.norlano.verify.activity.ContactListActivity;
import vn.norlano.verify.activity.MailActivity;
import vn.norlano.verify.activity.NewEmergencyContactAcitivity;
import vn.norlano.verify.activity.WhatsAppActivity;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/** The verify tab and the screens it opens, against the backend stand-in. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class VerifyJobsTest {

    /** ButterKnife's click guard is static; a click left unidled by an earlier test must not block this one. */
    @Before
    public void before() throws Exception {
        clickGuardOpen();
    }

    static void clickGuardOpen() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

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

    /** Opens the screen behind a row of the verify list, as the list starts it. */
    static <T extends Activity> T openRow(String phone, int row, Class<T> type) {
        MainActivity main = verifyTab(phone);
        tapRow(main, row);
        T screen = Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.topActivity(screen);
        return screen;
    }

    /** Taps a picker field (again while the provinces are still loading) and chooses an entry. */
    private static void pick(Activity screen, int fieldId, int entry) {
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.waitFor(() -> {
            screen.findViewById(fieldId).performClick();
            TestSupport.idle();
            return ShadowDialog.getLatestDialog() != before;
        }));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        TestSupport.idle();
    }

    static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The basic-information fields in the order the code checks them, with the entry or text to give. */
    private static final int[] BASIC_FIELDS = {R.id.activity_base_age, R.id.activity_base_gender,
            R.id.activity_base_marriage, R.id.activity_base_live_province, R.id.activity_base_live_house,
            R.id.activity_base_work_province, R.id.activity_base_work_address, R.id.activity_base_work_education,
            R.id.activity_base_work_salary, R.id.activity_base_live_address};
    private static final int[] BASIC_ERRORS = {R.string.select_age, R.string.select_gender,
            R.string.maritalStatusLayout_err, R.string.liveProvinceId_err, R.string.lousingSituationLayout_err,
            R.string.liveProvinceId_err, R.string.work_address_err, R.string.xueli_err, R.string.Monthly_salary_err,
            R.string.liveAddress_err};

    private static void fillBasic(Activity screen, int i) {
        if (i == 6 || i == 9) {
            type(screen, BASIC_FIELDS[i], i == 6 ? "1 Lê Lợi" : "12 Nguyễn Huệ");
        } else {
            pick(screen, BASIC_FIELDS[i], i == 0 ? 12 : i == 3 || i == 5 ? 23 : 1);
        }
    }

    private static BasicInformationActivity openBasicInfo(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return openRow(phone, 0, BasicInformationActivity.class);
    }

    @Test
    public void basicInformationIsSavedAndShownAgain() {
        BackendServer backend = TestSupport.backend();
        BasicInformationActivity screen = openBasicInfo("0912000602");
        for (int i = 0; i < BASIC_FIELDS.length; i++) {
            fillBasic(screen, i);
        }
        type(screen, R.id.et_facebook, "fb.com/an");
        type(screen, R.id.et_zalo, "0912000602");
        screen.findViewById(R.id.bt_submit).performClick();
        assertTrue(TestSupport.waitFor(screen::isFinishing));
        assertEquals(screen.getString(R.string.success_upload), toast());
        Map<String, Object> info = (Map<String, Object>) backend.memberState("0912000602").get("basicInfo");
        assertEquals("24", info.get("liveProvinceId"));
        assertEquals(13, info.get("age"));

        BasicInformationActivity again = openRow("0912000602", 0, BasicInformationActivity.class);
        assertTrue(TestSupport.waitFor(() -> shown(again, R.id.activity_base_age).equals("30")));
        assertEquals("Hà Nội", shown(again, R.id.activity_base_live_province));
        assertEquals("Nữ", shown(again, R.id.activity_base_gender));
        assertEquals("1 Lê Lợi", shown(again, R.id.activity_base_work_address));
        assertEquals("fb.com/an", shown(again, R.id.et_facebook));
    }

    @Test
    public void basicInformationChecksEachFieldInTurnAndAsksAboutSocialAccounts() {
        BackendServer backend = TestSupport.backend();
        BasicInformationActivity screen = openBasicInfo("0912000603");
        for (int i = 0; i < BASIC_FIELDS.length; i++) {
            screen.findViewById(R.id.bt_submit).performClick();
            TestSupport.idle();
            assertEquals("field " + i, screen.getString(BASIC_ERRORS[i]), toast());
            fillBasic(screen, i);
        }
        screen.findViewById(R.id.bt_submit).performClick();
        TestSupport.idle();
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.bt_cancel).performClick();
        assertTrue(!hint.isShowing() && !screen.isFinishing());
        screen.findViewById(R.id.bt_submit).performClick();
        TestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        assertTrue(TestSupport.waitFor(screen::isFinishing));
        assertEquals(1, backend.memberState("0912000603").get("memberMessage"));
    }

    /** The device's contacts, as the contacts provider would answer them. */
    public static class DeviceContacts extends ContentProvider {
        static final String[][] ROWS = {{"Nguyễn Văn Bình", "0913111001"}, {"An Lê", "0913111002"},
                {"123 Taxi", "0913111003"}, {"Ngô Mai", "0913111004"}, {"Bảo Trần", "0913111005"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static TextView row(Activity screen, int rowId) {
        return screen.findViewById(rowId).findViewById(R.id.value);
    }

    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            TextView header = item.findViewById(R.id.txt_catalog);
            names.add((header.getVisibility() == View.VISIBLE ? header.getText() + ":" : "")
                    + ((TextView) item.findViewById(R.id.txt_user_name)).getText());
        }
        return names;
    }

    @Test
    public void emergencyContactsTypedOrPickedFromTheDevice() {
        BackendServer backend = TestSupport.backend();
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        NewEmergencyContactAcitivity screen = openRow("0912000604", 1, NewEmergencyContactAcitivity.class);
        screen.findViewById(R.id.name1).findViewById(R.id.arrow_right).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ContactListActivity picker = Robolectric.buildActivity(ContactListActivity.class, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.list_view_user_list);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        assertEquals(Arrays.asList("A:An Lê", "B:Bảo Trần", "N:Nguyễn Văn Bình", "Ngô Mai", "#:123 Taxi"), listed(list));

        View sideBar = picker.findViewById(R.id.sild_bar);
        float letterN = sideBar.getHeight() * (13 + 0.5f) / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterN, 0));
        TestSupport.idle();
                assertEquals(2, list.getFirstVisiblePosition());

        ((TextView) picker.findViewById(R.id.txt_filter_edit)).setText("Ng");
        assertEquals(Arrays.asList("N:Nguyễn Văn Bình", "Ngô Mai"), listed(list));
        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Ngô Mai", row(screen, R.id.name1).getText().toString());
        assertEquals("0913111004", row(screen, R.id.phone1).getText().toString());

        row(screen, R.id.name3).setText("Lý Văn Tám");
        row(screen, R.id.phone3).setText("0913222333");
        screen.findViewById(R.id.relationship1).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        screen.findViewById(R.id.relationship3).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        screen.findViewById(R.id.bt_submit).performClick();
        assertTrue(TestSupport.waitFor(screen::isFinishing));
        List<Map<String, Object>> saved = (List<Map<String, Object>>) backend.memberState("0912000604").get("contacts");
        assertEquals("Ngô Mai", saved.get(0).get("name"));
        assertEquals(2, saved.get(0).get("relationship_id"));
        assertEquals("0913222333", saved.get(1).get("phone"));
        assertEquals(6, saved.get(1).get("relationship_id"));
    }

    @Test
    public void emergencyContactsChecks() {
        BackendServer backend = TestSupport.backend();
        NewEmergencyContactAcitivity screen = openRow("0912000605", 1, NewEmergencyContactAcitivity.class);
        String[][] steps = {{"name1", "Ngô Mai"}, {"name3", "Lý Văn Tám"}, {"phone1", "0912000605"},
                {"phone3", "0913222333"}, {"phone1", "0913222333"}, {"phone1", "0913222444"}};
        int[] errors = {R.string.contact_name_err, R.string.contact_name_err, R.string.contact_phone_err,
                R.string.contact_phone_err, R.string.contact_phone_err_self, R.string.contact_phone_err_same,
                R.string.contact_relationship_err};
        for (int i = 0; i < errors.length; i++) {
            screen.findViewById(R.id.bt_submit).performClick();
            TestSupport.idle();
            assertEquals("step " + i, screen.getString(errors[i]), toast());
            if (i < steps.length) {
                int rowId = screen.getResources().getIdentifier(steps[i][0], "id", screen.getPackageName());
                row(screen, rowId).setText(steps[i][1]);
            }
        }
        screen.findViewById(R.id.relationship1).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        screen.findViewById(R.id.bt_submit).performClick();
        TestSupport.idle();
        assertEquals(screen.getString(R.string.contact_relationship_err), toast());
        assertFalse(screen.isFinishing());
        assertNull(backend.memberState("0912000605").get("contacts"));
    }

    private static <T extends Activity> T screen(Class<T> type, String phone) {
        TestSupport.loginAs(phone);
        T screen = Robolectric.buildActivity(type).setup().get();
        TestSupport.topActivity(screen);
        return screen;
    }

    /** A click whose answer is a toast or the screen closing. */
    private static void send(Activity screen, int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        TestSupport.waitFor(() -> screen.isFinishing() || toast() != null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mailIsVerified() {
        MailActivity mail = screen(MailActivity.class, "0912000610");
        type(mail, R.id.value, "hoa.nguyen@example.com");
        send(mail, R.id.bt_submit);
        assertTrue(mail.isFinishing());
        assertEquals("hoa.nguyen@example.com", TestSupport.backend().memberState("0912000610").get("email"));
    }

    @Test
    public void mailChecks() {
        MailActivity mail = screen(MailActivity.class, "0912000611");
        type(mail, R.id.value, "hoa.nguyen@");
        send(mail, R.id.bt_submit);
        assertEquals(mail.getString(R.string.err_sendmail), toast());
        type(mail, R.id.value, "used@example.com");
        send(mail, R.id.bt_submit);
        MailActivity other = screen(MailActivity.class, "0912000612");
        type(other, R.id.value, "used@example.com");
        send(other, R.id.bt_submit);
        assertEquals(other.getString(R.string.err_301), toast());
        assertFalse(other.isFinishing());
    }

    @Test
    public void whatsAppIsVerified() {
        WhatsAppActivity wa = screen(WhatsAppActivity.class, "0912000613");
        assertEquals("0912000613", shown(wa, R.id.value));
        send(wa, R.id.getcode);
        assertEquals("60s", shown(wa, R.id.getcode));
        assertFalse(wa.findViewById(R.id.getcode).isEnabled());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(wa.findViewById(R.id.getcode).isEnabled());
        type(wa, R.id.code, TestSupport.backend().lastWhatsAppCode("0912000613"));
        send(wa, R.id.bt_submit);
        assertTrue(wa.isFinishing());
        assertEquals("912000613", TestSupport.backend().memberState("0912000613").get("whatsApp"));
    }

    @Test
    public void whatsAppChecks() {
        WhatsAppActivity wa = screen(WhatsAppActivity.class, "0912000614");
        type(wa, R.id.code, "123456");
        send(wa, R.id.bt_submit);
        assertEquals(wa.getString(R.string.err_104), toast());
        type(wa, R.id.value, "0912345");
        send(wa, R.id.getcode);
        assertEquals(wa.getString(R.string.err_rightphone), toast());
        type(wa, R.id.value, "0912000614");
        send(wa, R.id.getcode);
        String code = TestSupport.backend().lastWhatsAppCode("0912000614");
        type(wa, R.id.code, code.equals("000000") ? "000001" : "000000");
        send(wa, R.id.bt_submit);
        assertEquals(wa.getString(R.string.err_103), toast());
        assertFalse(wa.isFinishing());
    }
}
