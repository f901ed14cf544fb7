// Stands in for the app's backend (which cannot be had): the in-memory data (members, sessions,
// verification records, bank cards, loans, messages, settings) and one handler per endpoint the
// app calls, each doing the backend's work on that data.
package vn.norlano.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class BackendState {

    // ---- reply envelope -------------------------------------------------------------------------

    /** {"success", "status", "errorMsg", "result"}; written with nulls kept. */
    static final class Reply {
        final boolean success;
        final String status;
        final String errorMsg;
        final Object result;

        Reply(boolean success, String status, String errorMsg, Object result) {
            this.success = success;
            this.status = status;
            this.errorMsg = errorMsg;
            this.result = result;
        }
    }

    /** A non-envelope reply (the online-repay page). */
    static final class Page {
        final String contentType;
        final byte[] body;

        Page(String contentType, String body) {
            this.contentType = contentType;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    static Reply ok(Object result) {
        return new Reply(true, "200", "", result);
    }

    static Reply fail(String status, String errorMsg) {
        return new Reply(false, status, errorMsg, null);
    }

    static final String BAD_REQUEST = "101";
    static final Reply SESSION_EXPIRED = fail("201", "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---- data -----------------------------------------------------------------------------------

    static final long MINUTE = 60L * 1000L;
    static final long DAY = 24L * 60L * MINUTE;

    static final int LOAN_REVIEW = 0;
    static final int LOAN_LENT = 1;
    static final int LOAN_REFUSED = 3;

    static final class Member {
        final String id;
        final String phone;
        String password;
        String gesture = "";
        int failedLogins;
        long lockedUntil;
        final Set<String> tokens = new HashSet<>();
        // verification records
        Map<String, Object> basicInfo;
        int memberMessage;
        int memberWorkInfo;
        List<Map<String, Object>> contacts;
        String idName;
        String idNumber;
        final Map<String, Integer> idPhotos = new LinkedHashMap<>();
        int faceId;
        int faceBytes;
        String email;
        String waAccount;
        String waCode;
        String waCodeAccount;
        long waCodeSentAt;
        int waWrongTries;
        // risk control and credit
        int refuseStatus;
        long refuseUntil;
        /** The back office's decision for the next borrow check: 0 pass, 4 hold for authorization, 3 review. */
        int riskDecision;
        long authUntil;
        boolean underReview;
        boolean hadLoanApproved;
        final List<Card> cards = new ArrayList<>();
        final List<Loan> loans = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();

        Member(String id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
        }

        boolean verified() {
            return memberMessage == 1 && memberWorkInfo == 1 && contacts != null && idNumber != null;
        }

        Loan currentLoan() {
            return loans.isEmpty() ? null : loans.get(loans.size() - 1);
        }

        /** The loan under review or paid out and not yet repaid, or null. */
        Loan openLoan() {
            Loan loan = currentLoan();
            return loan != null && (loan.state == LOAN_REVIEW || loan.state == LOAN_LENT) ? loan : null;
        }

        Card boundCard(String id) {
            for (Card c : cards) {
                if (c.status == 1 && c.id.equals(id)) {
                    return c;
                }
            }
            return null;
        }

        List<Card> boundCards() {
            List<Card> list = new ArrayList<>();
            for (Card c : cards) {
                if (c.status == 1) {
                    list.add(c);
                }
            }
            return list;
        }
    }

    static final class Card {
        final String id;
        final Catalog.Bank bank;
        final String number;
        String holder;
        String area;
        String provinceId;
        int status = 1;

        Card(String id, Catalog.Bank bank, String number) {
            this.id = id;
            this.bank = bank;
            this.number = number;
        }

        Map<String, Object> toJson() {
            return map("id", id, "bank_id", bank.id, "bank_acct_number", number, "name", bank.name,
                    "code", bank.code, "status", status);
        }
    }

    static final class Loan {
        final int id;
        final int amount;
        final int days;
        final int servicePay;
        final int interestPay;
        final Card card;
        final String videoId;
        final String payRef;
        int state = LOAN_REVIEW;
        int repaymentStatus = 1;
        long appliedAt;
        long lentAt;
        long dueAt;
        long closedAt;
        final List<Map<String, Object>> evidences = new ArrayList<>();

        Loan(int id, int amount, int days, Card card, String videoId, String payRef) {
            this.id = id;
            this.amount = amount;
            this.days = days;
            this.servicePay = Catalog.servicePay(amount);
            this.interestPay = Catalog.interestPay(amount, days);
            this.card = card;
            this.videoId = videoId;
            this.payRef = payRef;
        }

        /** Whole days from today to the due date; negative once overdue. */
        int remainDays(long now) {
            return (int) Math.round((startOfDay(dueAt) - startOfDay(now)) / (double) DAY);
        }

        /** Late fee of a paid-out loan: 1% of the amount for each day overdue. */
        int lateFee(long now) {
            if (state != LOAN_LENT) {
                return 0;
            }
            int overdue = -remainDays(now);
            return overdue > 0 ? amount / 100 * overdue : 0;
        }

        int totalDue(long now) {
            return amount + interestPay + lateFee(now);
        }
    }

    // ---- settings (tests may change them through BackendServer) ---------------------------------

    boolean maintenance;
    String maintainHint = "Hệ thống đang bảo trì, vui lòng quay lại sau.";
    String contactPhone = "1900 1234";
    String contactMail = "support@example.com";
    String facebookLink = "";
    String zaloQrcodeLink = "";
    /** Set by BackendServer once the port is known. */
    String baseUrl = "";

    private final Map<String, Member> membersByPhone = new LinkedHashMap<>();
    private final Map<String, Member> membersById = new HashMap<>();
    private final Map<String, Member> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextMemberId = 10001;
    private int nextCardId = 1;
    private int nextLoanId = 1;
    private int nextFaceId = 1;

    static final String[][] REMIT_ACCOUNTS = {
            {"CONG TY TNHH NORLANO", "0071001234567", "Vietcombank", "Chi nhánh Tân Định", "TP. Hồ Chí Minh"},
            {"CONG TY TNHH NORLANO", "31410001234567", "BIDV", "Chi nhánh Sở Giao Dịch 2", "TP. Hồ Chí Minh"},
    };

    // ---- dispatch -------------------------------------------------------------------------------

    // BackendServer calls this with the state locked.
    Object handle(Request r) {
        switch (r.path) {
            // no session needed
            case "login/login": return login(r);
            case "login/checkPhone": return checkPhone(r);
            case "login/register": return register(r);
            case "login/updatePassword": return updatePassword(r);
            case "login/updateGesturePassword": return updateGesturePassword(r);
            case "checkMaintain": return checkMaintain();
            case "getContactUs": return ok(map("phone", contactPhone, "facebookLink", facebookLink,
                    "mail", contactMail, "zaloQrcodeLink", zaloQrcodeLink));
            case "updateMemberStatus": return updateMemberStatus(r);
            case "onlineRepay": return onlineRepayPage(r);
            default:
                break;
        }
        // Reference data: a session is checked only when a token is sent.
        if (r.path.equals("information/getProvinces") || r.path.equals("loan/chooseBank")) {
            if (!r.token().isEmpty() && member(r) == null) {
                return SESSION_EXPIRED;
            }
            return ok(r.path.equals("loan/chooseBank") ? Catalog.banks() : Catalog.provinces());
        }
        if (!MEMBER_PATHS.contains(r.path)) {
            return null;
        }
        Member m = member(r);
        if (m == null) {
            return SESSION_EXPIRED;
        }
        switch (r.path) {
            case "index": return index(m);
            case "loan/prerequisites_for_borrowing": return prerequisites(m, r);
            case "loan/apply": return applyLoan(m, r);
            case "loan/getOnlineRepay": return onlineRepay(m, r);
            case "loan/getRemitAccounts": return remitAccounts(m, r);
            case "loan/save_repayment_evidence": return saveRepaymentEvidence(m, r);
            case "loan/getBankUserName": return bankUserName(m);
            case "loan/getBankCards": return bankCards(m);
            case "loan/addOrUpdateBank": return addOrUpdateBank(m, r);
            case "information/show7ProjectStatus": return projectStatus(m);
            case "information/getBasicInfo": return ok(m.basicInfo);
            case "information/saveBasicInfo": return saveBasicInfo(m, r);
            case "information/save_emergency_contact": return saveContacts(m, r);
            case "information/save_identity_authenticationByFile": return saveIdentity(m, r);
            case "information/livingPictures": return saveFacePhoto(m, r);
            case "information/email_address_verification": return verifyEmail(m, r);
            case "information/sendWaVerificationCode": return sendWaCode(m, r);
            case "information/wa_confirmation": return confirmWaCode(m, r);
            case "getMessage": return ok(new ArrayList<>(m.messages));
            default: return null;
        }
    }

    /** The endpoints that act for the member whose session token the request carries. */
    private static final Set<String> MEMBER_PATHS = new HashSet<>(Arrays.asList("index",
            "loan/prerequisites_for_borrowing", "loan/apply", "loan/getOnlineRepay", "loan/getRemitAccounts",
            "loan/save_repayment_evidence", "loan/getBankUserName", "loan/getBankCards", "loan/addOrUpdateBank",
            "information/show7ProjectStatus", "information/getBasicInfo", "information/saveBasicInfo",
            "information/save_emergency_contact", "information/save_identity_authenticationByFile",
            "information/livingPictures", "information/email_address_verification",
            "information/sendWaVerificationCode", "information/wa_confirmation", "getMessage"));

    /** The member whose session the request's token is; null for a missing or unknown token, or
     * when the request names another member. */
    private Member member(Request r) {
        Member m = sessions.get(r.token());
        if (m == null) {
            return null;
        }
        String memberId = r.str("memberId");
        return memberId.isEmpty() || memberId.equals(m.id) ? m : null;
    }

    // ---- account --------------------------------------------------------------------------------

    /** "+84912345678", "0912345678", "912345678", "84912345678" -> "912345678". */
    static String normPhone(String raw) {
        String s = raw == null ? "" : raw.trim();
        boolean international = s.startsWith("+84") || s.startsWith("0084");
        String digits = s.replaceAll("[^0-9]", "");
        if (international) {
            digits = digits.substring(s.startsWith("+84") ? 2 : 4);
        } else if (digits.length() == 11 && digits.startsWith("84")) {
            digits = digits.substring(2);
        }
        while (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    static boolean validPhone(String normalized) {
        return normalized.length() >= 8 && normalized.length() <= 11;
    }

    Member memberByPhone(String phone) {
        return membersByPhone.get(normPhone(phone));
    }

    Member memberById(String id) {
        return membersById.get(id);
    }

    Member createMember(String phone, String md5Password) {
        String norm = normPhone(phone);
        Member m = new Member(String.valueOf(nextMemberId++), norm, md5Password);
        membersByPhone.put(norm, m);
        membersById.put(m.id, m);
        return m;
    }

    String newSession(Member m) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        sessions.put(token, m);
        m.tokens.add(token);
        return token;
    }

    private void endSessions(Member m) {
        for (String token : m.tokens) {
            sessions.remove(token);
        }
        m.tokens.clear();
    }

    private Reply loggedIn(Member m) {
        return ok(map("member_id", m.id, "token", newSession(m), "gesture_password", m.gesture));
    }

    private Reply login(Request r) {
        Member m = memberByPhone(r.str("phone"));
        if ("2".equals(r.str("type"))) {
            String gesture = r.str("gesture_password");
            if (m == null || m.gesture.isEmpty() || !m.gesture.equals(gesture)) {
                return fail("107", "Mật khẩu hình vẽ không đúng");
            }
            return loggedIn(m);
        }
        String password = r.str("password");
        // isFacebookLogin 0 = password login, 1 = login with the phone verified by SMS (Account Kit).
        // Without it, type "0" (or a password sent) means password login.
        boolean passwordLogin = r.has("isFacebookLogin")
                ? r.integer("isFacebookLogin", 0) == 0
                : "0".equals(r.str("type")) || !password.isEmpty();
        if (m == null) {
            return fail("107", "Số điện thoại hoặc mật khẩu không đúng");
        }
        if (passwordLogin) {
            long now = System.currentTimeMillis();
            if (m.lockedUntil > now) {
                return fail("112", "Tài khoản tạm thời bị khóa do nhập sai mật khẩu nhiều lần");
            }
            if (password.isEmpty() || !password.equalsIgnoreCase(m.password)) {
                if (++m.failedLogins >= 5) {
                    m.failedLogins = 0;
                    m.lockedUntil = now + 30 * MINUTE;
                    return fail("112", "Tài khoản tạm thời bị khóa do nhập sai mật khẩu nhiều lần");
                }
                return fail("107", "Số điện thoại hoặc mật khẩu không đúng");
            }
        }
        m.failedLogins = 0;
        return loggedIn(m);
    }

    private Reply checkPhone(Request r) {
        String phone = normPhone(r.str("phone"));
        if (!validPhone(phone)) {
            return fail("110", "Số điện thoại không hợp lệ");
        }
        if (!membersByPhone.containsKey(phone)) {
            return fail("106", "Số điện thoại chưa được đăng ký");
        }
        return ok(null);
    }

    private Reply register(Request r) {
        String phone = normPhone(r.str("phone"));
        String password = r.str("password");
        if (!validPhone(phone)) {
            return fail("110", "Số điện thoại không hợp lệ");
        }
        if (membersByPhone.containsKey(phone)) {
            return fail("105", "Số điện thoại đã được đăng ký");
        }
        if (password.isEmpty()) {
            return fail(BAD_REQUEST, "Vui lòng nhập mật khẩu");
        }
        Member m = createMember(phone, password);
        note(m, "Chào mừng đến với Norlano", "Tài khoản của bạn đã được tạo thành công. Hãy hoàn tất xác thực thông tin để vay tiền.");
        return loggedIn(m);
    }

    private Reply updatePassword(Request r) {
        String phone = normPhone(r.str("phone"));
        if (!validPhone(phone)) {
            return fail("110", "Số điện thoại không hợp lệ");
        }
        Member m = membersByPhone.get(phone);
        if (m == null) {
            return fail("106", "Số điện thoại chưa được đăng ký");
        }
        String password = r.str("password");
        if (password.isEmpty()) {
            return fail(BAD_REQUEST, "Vui lòng nhập mật khẩu");
        }
        m.password = password;
        m.failedLogins = 0;
        m.lockedUntil = 0;
        endSessions(m);
        note(m, "Đổi mật khẩu", "Mật khẩu đăng nhập của bạn đã được thay đổi.");
        return ok(null);
    }

    /** No token is sent: only a member who is logged in somewhere may set a gesture password. */
    private Reply updateGesturePassword(Request r) {
        Member m = memberByPhone(r.str("phone"));
        if (m == null) {
            return fail("106", "Số điện thoại chưa được đăng ký");
        }
        if (m.tokens.isEmpty()) {
            return SESSION_EXPIRED;
        }
        String gesture = r.str("gesture_password");
        if (gesture.length() < 4) {
            return fail(BAD_REQUEST, "Mật khẩu hình vẽ quá ngắn");
        }
        m.gesture = gesture;
        note(m, "Mật khẩu hình vẽ", "Mật khẩu hình vẽ của bạn đã được thiết lập.");
        return ok(null);
    }

    // ---- shell ----------------------------------------------------------------------------------

    private Reply checkMaintain() {
        return ok(map("status", maintenance ? "198" : "200", "hint", maintenance ? maintainHint : ""));
    }

    private Reply updateMemberStatus(Request r) {
        Member m = membersById.get(r.str("memberId"));
        if (m == null) {
            return fail(BAD_REQUEST, "Tài khoản không tồn tại");
        }
        // "2": the member has seen the refusal notice.
        if ("2".equals(r.str("status"))) {
            m.refuseStatus = 0;
        }
        return ok(null);
    }

    // ---- home and loans -------------------------------------------------------------------------

    /**
     * Risk-control status: 0 verification not finished, 5 verified and never granted a loan,
     * 3 application or profile under review, 4 waiting for authorization (until refuse_time),
     * 8 refused (wait until refuse_time), 1 granted before.
     */
    int fkStatus(Member m, long now) {
        if (!m.verified()) {
            return 0;
        }
        Loan open = m.openLoan();
        if (open != null && open.state == LOAN_REVIEW || m.underReview) {
            return 3;
        }
        if (now < m.authUntil) {
            return 4;
        }
        if (now < m.refuseUntil) {
            return 8;
        }
        return m.hadLoanApproved ? 1 : 5;
    }

    private Reply index(Member m) {
        long now = System.currentTimeMillis();
        Loan loan = m.currentLoan();
        Loan open = m.openLoan();
        int selected = loan != null ? loan.amount : highestAmount(Catalog.CREDIT_LIMIT);
        int term = loan != null ? loan.days : 15;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("auth_status", m.verified() ? 1 : 0);
        result.put("facelive_log_status", m.faceId > 0 ? 1 : 0);
        result.put("isBorrower_status", open != null ? 1 : 0);
        result.put("withdraw_status", loan != null ? loan.state : 0);
        result.put("fk_status", fkStatus(m, now));
        result.put("repayment_status", open != null && open.state == LOAN_LENT ? open.repaymentStatus : 1);
        result.put("onlinePayStatus", 0);
        result.put("refuse_status", m.refuseStatus);
        result.put("max_loan_amount", Catalog.CREDIT_LIMIT);
        result.put("product", Catalog.product(term, Catalog.CREDIT_LIMIT, selected));
        List<Object> products = new ArrayList<>();
        List<String> moneys = new ArrayList<>();
        List<String> days = new ArrayList<>();
        for (int t : Catalog.TERMS) {
            products.add(Catalog.product(t, Catalog.CREDIT_LIMIT, selected));
            days.add(String.valueOf(t));
        }
        for (int a : Catalog.AMOUNTS) {
            if (a <= Catalog.CREDIT_LIMIT) {
                moneys.add(String.valueOf(a));
            }
        }
        result.put("productList", products);
        result.put("moneyanddays", map("moneys", moneys, "days", days));
        result.put("process", loan != null ? process(loan) : new ArrayList<>());
        result.put("withdraw_id", loan != null ? loan.id : 0);
        if (open != null && open.state == LOAN_LENT) {
            List<Object> virtualAccounts = new ArrayList<>();
            virtualAccounts.add(map("virtual_acct_number", virtualAccount(open), "bankcode", "BIDV"));
            result.put("message", map(
                    "withdrwa_total_money", String.valueOf(open.totalDue(now)),
                    "repayment_date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(open.dueAt)),
                    "repayment_remain_days", String.valueOf(open.remainDays(now)),
                    "bankMessage", virtualAccounts,
                    "withdraw_adjustBeans", adjustments(open, now)));
        }
        return ok(result);
    }

    private static int highestAmount(int limit) {
        int best = Catalog.AMOUNTS[0];
        for (int a : Catalog.AMOUNTS) {
            if (a <= limit) {
                best = a;
            }
        }
        return best;
    }

    private static String virtualAccount(Loan loan) {
        return String.format(Locale.US, "9600%08d", loan.id);
    }

    /** Progress steps of a loan (JinDuModel). */
    private List<Object> process(Loan loan) {
        List<Object> steps = new ArrayList<>();
        steps.add(step("Đã gửi đơn vay", loan.appliedAt));
        if (loan.state == LOAN_REVIEW) {
            steps.add(step("Đang xét duyệt", loan.appliedAt));
        } else if (loan.state == LOAN_REFUSED) {
            steps.add(step("Đơn vay bị từ chối", loan.closedAt));
        } else {
            steps.add(step("Đã duyệt", loan.lentAt));
            steps.add(step("Đã giải ngân", loan.lentAt));
        }
        return steps;
    }

    private static Map<String, Object> step(String title, long time) {
        return map("title", title, "time", formatTime(time));
    }

    /** Adjustment records of a paid-out loan (Withdraw_AdjustBean): the late fee while overdue. */
    private List<Object> adjustments(Loan loan, long now) {
        List<Object> list = new ArrayList<>();
        int fee = loan.lateFee(now);
        if (fee > 0) {
            list.add(map("title", "Phí trễ hạn (" + (-loan.remainDays(now)) + " ngày)",
                    "money", String.valueOf(fee), "time", formatTime(now)));
        }
        return list;
    }

    /** The borrowing checks shared by prerequisites and apply; null when the member may borrow. */
    private Reply borrowRefusal(Member m, long now) {
        if (!m.verified()) {
            return fail("206", "Vui lòng hoàn tất xác thực thông tin trước khi vay");
        }
        if (m.faceId == 0) {
            return fail("206", "Vui lòng chụp ảnh khuôn mặt trước khi vay");
        }
        if (m.openLoan() != null) {
            return fail("205", "Bạn đang có khoản vay chưa hoàn tất");
        }
        if (m.underReview || now < m.authUntil) {
            return fail("204", "Hồ sơ của bạn đang được xét duyệt, vui lòng chờ kết quả");
        }
        if (now < m.refuseUntil) {
            return fail("204", "Bạn chưa thể vay lúc này, vui lòng thử lại sau ngày "
                    + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(m.refuseUntil)));
        }
        return null;
    }

    private Reply badAmount(Member m, int amount) {
        if (!Catalog.isAmount(amount) || amount > Catalog.CREDIT_LIMIT) {
            return fail("203", "Số tiền vay không hợp lệ, hạn mức tối đa của bạn là " + Catalog.CREDIT_LIMIT + " ₫");
        }
        return null;
    }

    private Reply prerequisites(Member m, Request r) {
        long now = System.currentTimeMillis();
        String money = r.str("withdraw_money");
        // "" only refreshes the state on the home screen.
        if (!money.isEmpty()) {
            Reply refusal = borrowRefusal(m, now);
            if (refusal == null) {
                refusal = badAmount(m, r.integer("withdraw_money", -1));
            }
            if (refusal != null) {
                return refusal;
            }
            // The risk check of this borrow request, as the back office decided it.
            if (m.riskDecision == 4) {
                m.authUntil = now + DAY;
            } else if (m.riskDecision == 3) {
                m.underReview = true;
            }
            m.riskDecision = 0;
        }
        int fk = fkStatus(m, now);
        List<Object> banks = new ArrayList<>();
        for (Card c : m.boundCards()) {
            banks.add(c.toJson());
        }
        return ok(map("fk_status", fk,
                "refuse_time", fk == 4 ? m.authUntil / 1000 : fk == 8 ? m.refuseUntil / 1000 : 0L,
                "video_id", m.faceId > 0 ? String.valueOf(m.faceId) : "",
                "bank", banks));
    }

    private Reply applyLoan(Member m, Request r) {
        long now = System.currentTimeMillis();
        Reply refusal = borrowRefusal(m, now);
        if (refusal != null) {
            return refusal;
        }
        int amount = r.integer("withdraw_money", -1);
        refusal = badAmount(m, amount);
        if (refusal != null) {
            return refusal;
        }
        int days = r.integer("loan_day", 15);
        if (!Catalog.isTerm(days)) {
            return fail("203", "Kỳ hạn vay không hợp lệ");
        }
        Card card = m.boundCard(r.str("bank_id"));
        if (card == null) {
            return fail("206", "Vui lòng chọn thẻ ngân hàng nhận tiền");
        }
        byte[] ref = new byte[8];
        random.nextBytes(ref);
        String videoId = r.str("video_id").isEmpty() ? String.valueOf(m.faceId) : r.str("video_id");
        Loan loan = new Loan(nextLoanId++, amount, days, card, videoId, hex(ref));
        loan.appliedAt = now;
        m.loans.add(loan);
        note(m, "Đã nhận đơn vay", "Đơn vay " + amount + " ₫ kỳ hạn " + days + " ngày của bạn đã được gửi và đang được xét duyệt.");
        return ok(null);
    }

    private Reply onlineRepay(Member m, Request r) {
        Loan open = m.openLoan();
        if (open == null || open.state != LOAN_LENT) {
            return ok(map("paySwitch", 0, "payUrl", ""));
        }
        // The page is served here, at the address the app reached this server by.
        String base = r.host.isEmpty() ? baseUrl : "http://" + r.host + "/";
        return ok(map("paySwitch", 1, "payUrl", base + "onlineRepay?ref=" + open.payRef));
    }

    private Loan lentLoan(Member m, String id) {
        Loan open = m.openLoan();
        return open != null && open.state == LOAN_LENT && String.valueOf(open.id).equals(id) ? open : null;
    }

    private Reply remitAccounts(Member m, Request r) {
        Loan loan = lentLoan(m, r.str("withdrawId"));
        if (loan == null) {
            return fail(BAD_REQUEST, "Không tìm thấy khoản vay cần trả");
        }
        long now = System.currentTimeMillis();
        String expire = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(loan.dueAt));
        List<Object> list = new ArrayList<>();
        for (String[] a : REMIT_ACCOUNTS) {
            list.add(map("remittanceName", a[0], "remittanceAccount", a[1], "remittanceBank", a[2],
                    "amount", String.valueOf(loan.totalDue(now)), "remittanceArea", a[3],
                    "remittanceProvince", a[4], "expireDate", expire, "type", 0));
        }
        return ok(list);
    }

    private Reply saveRepaymentEvidence(Member m, Request r) {
        Loan loan = lentLoan(m, r.str("withdraw_id"));
        if (loan == null) {
            return fail(BAD_REQUEST, "Không tìm thấy khoản vay cần trả");
        }
        int bytes = 0;
        try {
            bytes = Base64.getMimeDecoder().decode(r.str("evidence_photo")).length;
        } catch (IllegalArgumentException ignored) {
            // not Base64: no photo
        }
        for (Request.FilePart part : r.files.values()) {
            bytes = Math.max(bytes, part.data.length);
        }
        if (bytes == 0) {
            return fail(BAD_REQUEST, "Vui lòng tải lên ảnh chứng từ chuyển khoản");
        }
        loan.evidences.add(map("bytes", bytes, "remark", r.str("remark"), "time", formatTime(System.currentTimeMillis())));
        loan.repaymentStatus = 0;
        note(m, "Đã nhận chứng từ trả nợ", "Chứng từ trả nợ của bạn đã được gửi và đang được kiểm tra.");
        return ok(null);
    }

    // ---- bank cards -----------------------------------------------------------------------------

    private Reply bankUserName(Member m) {
        if (m.idName == null) {
            return fail(BAD_REQUEST, "Vui lòng hoàn tất xác thực danh tính trước");
        }
        return ok(map("memberName", m.idName));
    }

    private Reply bankCards(Member m) {
        List<Object> list = new ArrayList<>();
        for (Card c : m.boundCards()) {
            list.add(c.toJson());
        }
        return ok(list);
    }

    private boolean usedByOpenLoan(Member m, Card card) {
        Loan open = m.openLoan();
        return open != null && open.card == card;
    }

    private Reply addOrUpdateBank(Member m, Request r) {
        if ("0".equals(r.str("status"))) {
            Card card = m.boundCard(r.str("update_id"));
            if (card == null) {
                return fail(BAD_REQUEST, "Không tìm thấy thẻ ngân hàng");
            }
            if (usedByOpenLoan(m, card)) {
                return fail("413", "Thẻ đang dùng cho khoản vay chưa hoàn tất");
            }
            card.status = 0;
            note(m, "Hủy liên kết thẻ", "Thẻ " + card.bank.name + " " + mask(card.number) + " đã được hủy liên kết.");
            return ok(null);
        }
        Catalog.Bank bank = Catalog.bank(r.str("bank_id"));
        if (bank == null) {
            return fail(BAD_REQUEST, "Ngân hàng không hợp lệ");
        }
        String number = r.str("bank_acct_number").replace(" ", "");
        if (!bank.acceptsNumber(number)) {
            return fail("413", "Số thẻ/tài khoản không hợp lệ");
        }
        for (Member other : membersById.values()) {
            for (Card c : other.boundCards()) {
                if (other != m && c.bank == bank && c.number.equals(number)) {
                    return fail("413", "Thẻ đã được liên kết với tài khoản khác");
                }
            }
        }
        if (m.idName == null) {
            return fail(BAD_REQUEST, "Vui lòng hoàn tất xác thực danh tính trước");
        }
        if (Catalog.provinceName(r.str("province")) == null) {
            return fail(BAD_REQUEST, "Vui lòng chọn tỉnh/thành phố");
        }
        // One card per member: the new card replaces the bound one, unless a loan still uses it.
        for (Card c : m.boundCards()) {
            if (usedByOpenLoan(m, c)) {
                return fail("413", "Thẻ đang dùng cho khoản vay chưa hoàn tất");
            }
        }
        for (Card c : m.boundCards()) {
            c.status = 0;
        }
        Card card = new Card(String.valueOf(nextCardId++), bank, number);
        card.holder = m.idName;
        card.area = r.str("bank_area");
        card.provinceId = r.str("province");
        m.cards.add(card);
        note(m, "Liên kết thẻ thành công", "Thẻ " + bank.name + " " + mask(number) + " đã được liên kết với tài khoản của bạn.");
        return ok(map("id", card.id));
    }

    private static String mask(String number) {
        return number.length() <= 4 ? number : "****" + number.substring(number.length() - 4);
    }

    // ---- verification ---------------------------------------------------------------------------

    private Reply projectStatus(Member m) {
        Loan open = m.openLoan();
        return ok(map("memberMessage", m.memberMessage, "memberWorkInfo", m.memberWorkInfo,
                "emergencyContact", m.contacts != null ? 1 : 0, "faceLiveLog", m.idNumber != null ? 1 : 0,
                "livinglog", m.faceId > 0 ? 1 : 0, "fk_status", fkStatus(m, System.currentTimeMillis()),
                "isBorrowerStatus", open != null ? 1 : 0, "operator", 0,
                "email", m.email != null ? 1 : 0, "whatsapp", m.waAccount != null ? 1 : 0));
    }

    /** Runs a verification change and writes a message when it completes the verification. */
    private void afterVerificationStep(Member m, boolean wasVerified) {
        if (!wasVerified && m.verified()) {
            note(m, "Xác thực hoàn tất", "Bạn đã hoàn tất xác thực thông tin và có thể đăng ký khoản vay.");
        }
    }

    private Reply saveBasicInfo(Member m, Request r) {
        String[] personal = {"age", "gender", "maritalStatus", "housingSituation"};
        for (String key : personal) {
            if (r.integer(key, 0) < 1) {
                return fail(BAD_REQUEST, "Vui lòng điền đầy đủ thông tin cá nhân (" + key + ")");
            }
        }
        if (Catalog.provinceName(r.str("liveProvinceId")) == null || r.str("liveAddress").isEmpty()) {
            return fail(BAD_REQUEST, "Vui lòng điền địa chỉ nơi ở");
        }
        if (r.integer("eduDegree", 0) < 1 || r.integer("monthlySalary", 0) < 1) {
            return fail(BAD_REQUEST, "Vui lòng điền đầy đủ thông tin công việc");
        }
        if (Catalog.provinceName(r.str("workProvinceId")) == null || r.str("workAddress").isEmpty()) {
            return fail(BAD_REQUEST, "Vui lòng điền địa chỉ nơi làm việc");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        String[] texts = {"facebook1", "zalo1", "liveProvinceId", "liveAddress", "liveFullAddress", "workCityId",
                "workProvinceId", "workDistrictId", "workAddress", "workFullAddress"};
        String[] ints = {"type", "age", "gender", "housingSituation", "maritalStatus", "eduDegree", "monthlySalary"};
        for (String key : texts) {
            info.put(key, r.str(key));
        }
        for (String key : ints) {
            info.put(key, r.integer(key, 0));
        }
        info.put("memberId", m.id);
        boolean was = m.verified();
        m.basicInfo = info;
        m.memberMessage = 1;
        m.memberWorkInfo = 1;
        afterVerificationStep(m, was);
        return ok(null);
    }

    private Reply saveContacts(Member m, Request r) {
        JsonElement element = r.params.get("contacts");
        if (element != null && element.isJsonPrimitive()) {
            // contacts sent as a JSON string
            try {
                element = new com.google.gson.JsonParser().parse(element.getAsString());
            } catch (RuntimeException e) {
                element = null;
            }
        }
        if (element == null || !element.isJsonArray() || element.getAsJsonArray().size() < 2) {
            return fail(BAD_REQUEST, "Vui lòng nhập hai người liên hệ khẩn cấp");
        }
        List<Map<String, Object>> contacts = new ArrayList<>();
        Set<String> phones = new HashSet<>();
        for (JsonElement e : (JsonArray) element) {
            if (!e.isJsonObject()) {
                return fail(BAD_REQUEST, "Thông tin người liên hệ không hợp lệ");
            }
            JsonObject c = e.getAsJsonObject();
            String name = text(c, "name");
            String phone = text(c, "phone");
            String norm = normPhone(phone);
            int relationship = (int) number(c, "relationship_id");
            if (name.isEmpty() || norm.length() < 8 || relationship < 1) {
                return fail(BAD_REQUEST, "Vui lòng nhập đủ tên, số điện thoại và quan hệ");
            }
            if (norm.equals(m.phone)) {
                return fail(BAD_REQUEST, "Không thể dùng số điện thoại của chính bạn");
            }
            if (!phones.add(norm)) {
                return fail(BAD_REQUEST, "Số điện thoại người liên hệ bị trùng");
            }
            contacts.add(map("relationship_type", (int) number(c, "relationship_type"),
                    "relationship_id", relationship, "name", name, "phone", phone));
        }
        boolean was = m.verified();
        m.contacts = contacts;
        afterVerificationStep(m, was);
        return ok(null);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString().trim() : e.toString());
    }

    private static double number(JsonObject o, String key) {
        try {
            return Double.parseDouble(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply saveIdentity(Member m, Request r) {
        String name = r.str("name");
        // A name on an ID card is made of letters (with their accents), spaces and . ' -
        if (!name.matches("[\\p{L}\\p{M} .'-]*\\p{L}[\\p{L}\\p{M} .'-]*")) {
            return fail("415", "Họ tên không khớp với giấy tờ");
        }
        String idcard = r.str("idcard");
        if (!idcard.matches("[0-9]{9}|[0-9]{12}")) {
            return fail("402", "Số CMND/CCCD không hợp lệ");
        }
        for (Member other : membersById.values()) {
            if (other != m && idcard.equals(other.idNumber)) {
                return fail("403", "Số CMND/CCCD đã được sử dụng");
            }
        }
        int photos = 0;
        for (Request.FilePart part : r.files.values()) {
            if (readable(part.data)) {
                photos++;
            }
        }
        if (photos < 2 || photos < r.files.size()) {
            return fail("417", "Ảnh giấy tờ không đọc được, vui lòng chụp lại");
        }
        boolean was = m.verified();
        m.idName = name;
        m.idNumber = idcard;
        m.idPhotos.clear();
        for (Request.FilePart part : r.files.values()) {
            m.idPhotos.put(part.field, part.data.length);
        }
        note(m, "Xác thực danh tính", "Giấy tờ tùy thân của bạn đã được xác thực.");
        afterVerificationStep(m, was);
        return ok(null);
    }

    /** A photo the checkers can read: an image the JDK decodes, at least 100 px on its shorter side. */
    private static boolean readable(byte[] data) {
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
            return image != null && Math.min(image.getWidth(), image.getHeight()) >= 100;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private Reply saveFacePhoto(Member m, Request r) {
        Request.FilePart photo = r.files.get("livingPictures");
        if (photo == null && !r.files.isEmpty()) {
            photo = r.files.values().iterator().next();
        }
        if (photo == null || photo.data.length == 0) {
            return fail(BAD_REQUEST, "Không nhận được ảnh khuôn mặt, vui lòng chụp lại");
        }
        m.faceId = nextFaceId++;
        m.faceBytes = photo.data.length;
        return ok(map("video_face_id", m.faceId));
    }

    private Reply verifyEmail(Member m, Request r) {
        String email = r.str("email").toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(BAD_REQUEST, "Địa chỉ e-mail không hợp lệ");
        }
        for (Member other : membersById.values()) {
            if (other != m && email.equals(other.email)) {
                return fail("301", "E-mail đã được sử dụng");
            }
        }
        m.email = email;
        note(m, "Xác thực e-mail", "E-mail " + email + " đã được liên kết với tài khoản của bạn.");
        return ok(null);
    }

    private Reply sendWaCode(Member m, Request r) {
        String account = normPhone(r.str("account"));
        long now = System.currentTimeMillis();
        if (account.length() < 8) {
            return fail("111", "Tài khoản WhatsApp không hợp lệ");
        }
        for (Member other : membersById.values()) {
            if (other != m && account.equals(other.waAccount)) {
                return fail("111", "Tài khoản WhatsApp đã được sử dụng");
            }
        }
        if (m.waCode != null && account.equals(m.waCodeAccount) && now - m.waCodeSentAt < MINUTE) {
            return fail("111", "Vui lòng đợi 60 giây trước khi gửi lại mã");
        }
        m.waCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        m.waCodeAccount = account;
        m.waCodeSentAt = now;
        m.waWrongTries = 0;
        // The message cannot go out from here; the code is kept (and printed for a manual run).
        System.out.println("[backend] WhatsApp code for +84" + account + ": " + m.waCode);
        return ok(null);
    }

    private Reply confirmWaCode(Member m, Request r) {
        String account = normPhone(r.str("account"));
        long now = System.currentTimeMillis();
        if (m.waCode == null || !account.equals(m.waCodeAccount) || now - m.waCodeSentAt > 10 * MINUTE) {
            return fail("104", "Mã xác nhận đã hết hạn, vui lòng gửi lại");
        }
        if (!m.waCode.equals(r.str("code"))) {
            if (++m.waWrongTries >= 5) {
                m.waCode = null;
            }
            return fail("103", "Mã xác nhận không đúng");
        }
        m.waAccount = account;
        m.waCode = null;
        note(m, "Xác thực WhatsApp", "Tài khoản WhatsApp +84" + account + " đã được xác thực.");
        return ok(null);
    }

    // ---- online-repay page ----------------------------------------------------------------------

    private Object onlineRepayPage(Request r) {
        String ref = r.str("ref");
        long now = System.currentTimeMillis();
        for (Member m : membersById.values()) {
            Loan open = m.openLoan();
            if (open != null && open.state == LOAN_LENT && open.payRef.equals(ref)) {
                return new Page("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>Thanh toán trực tuyến</title></head><body><h3>Thanh toán khoản vay #" + open.id + "</h3>"
                        + "<p>Số tiền cần trả: " + open.totalDue(now) + " ₫</p><p>Chuyển khoản tới tài khoản "
                        + virtualAccount(open) + " (BIDV), nội dung: " + open.payRef + "</p></body></html>");
            }
        }
        return new Page("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>Không tìm thấy khoản vay.</p></body></html>");
    }

    // ---- operations tests start (the back office's part) ----------------------------------------

    void approveLoan(Member m) {
        Loan loan = m.openLoan();
        if (loan == null || loan.state != LOAN_REVIEW) {
            throw new IllegalStateException("no loan under review for " + m.phone);
        }
        long now = System.currentTimeMillis();
        loan.state = LOAN_LENT;
        loan.lentAt = now;
        loan.dueAt = startOfDay(now) + loan.days * DAY;
        m.hadLoanApproved = true;
        note(m, "Đơn vay đã được duyệt", "Khoản vay " + loan.amount + " ₫ đã được giải ngân vào thẻ "
                + loan.card.bank.name + " " + mask(loan.card.number) + ". Số tiền thực nhận: "
                + (loan.amount - loan.servicePay) + " ₫.");
    }

    void refuseLoan(Member m) {
        Loan loan = m.openLoan();
        if (loan == null || loan.state != LOAN_REVIEW) {
            throw new IllegalStateException("no loan under review for " + m.phone);
        }
        long now = System.currentTimeMillis();
        loan.state = LOAN_REFUSED;
        loan.closedAt = now;
        m.refuseStatus = 1;
        m.refuseUntil = now + 7 * DAY;
        note(m, "Đơn vay bị từ chối", "Rất tiếc, đơn vay của bạn chưa được duyệt. Bạn có thể đăng ký lại sau 7 ngày.");
    }

    /**
     * The back office's risk decision for the member's next borrow check: 4 holds the member for
     * authorization for a day, 3 sends the profile to review; 1 lets the member borrow and ends
     * a hold or review.
     */
    void setRiskDecision(Member m, int decision) {
        m.riskDecision = decision == 1 ? 0 : decision;
        if (decision == 1) {
            m.authUntil = 0;
            m.underReview = false;
        }
    }

    void setDueInDays(Member m, int days) {
        Loan loan = m.openLoan();
        if (loan == null || loan.state != LOAN_LENT) {
            throw new IllegalStateException("no paid-out loan for " + m.phone);
        }
        loan.dueAt = startOfDay(System.currentTimeMillis()) + days * DAY;
    }

    void markVerified(Member m, boolean facePhoto) {
        boolean was = m.verified();
        if (m.basicInfo == null) {
            m.basicInfo = map("facebook1", "", "zalo1", "", "type", 1, "memberId", m.id, "liveProvinceId", "58",
                    "liveAddress", "12 Nguyễn Huệ", "liveFullAddress", "TP. Hồ Chí Minh 12 Nguyễn Huệ",
                    "age", 12, "gender", 1, "housingSituation", 1, "maritalStatus", 1, "eduDegree", 2,
                    "workCityId", "", "workProvinceId", "58", "workDistrictId", "", "workAddress", "1 Lê Lợi",
                    "workFullAddress", "TP. Hồ Chí Minh 1 Lê Lợi", "monthlySalary", 2);
        }
        m.memberMessage = 1;
        m.memberWorkInfo = 1;
        if (m.contacts == null) {
            m.contacts = new ArrayList<>();
            m.contacts.add(map("relationship_type", 0, "relationship_id", 1, "name", "Nguyễn Văn B", "phone", "0911000001"));
            m.contacts.add(map("relationship_type", 2, "relationship_id", 6, "name", "Trần Thị C", "phone", "0911000002"));
        }
        if (m.idNumber == null) {
            m.idName = "NGUYEN VAN A";
            m.idNumber = String.format(Locale.US, "0790%08d", Integer.parseInt(m.id));
        }
        if (facePhoto && m.faceId == 0) {
            m.faceId = nextFaceId++;
        }
        afterVerificationStep(m, was);
    }

    /** A plain copy of a member's records, for tests to read. */
    Map<String, Object> snapshot(Member m) {
        List<Object> cards = new ArrayList<>();
        for (Card c : m.cards) {
            Map<String, Object> card = c.toJson();
            card.put("holder", c.holder);
            card.put("bank_area", c.area);
            card.put("province", c.provinceId);
            cards.add(card);
        }
        List<Object> loans = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Loan l : m.loans) {
            loans.add(map("id", l.id, "amount", l.amount, "days", l.days, "withdraw_status", l.state,
                    "repayment_status", l.repaymentStatus, "total_due", l.totalDue(now), "card_id", l.card.id,
                    "video_id", l.videoId, "evidences", new ArrayList<>(l.evidences)));
        }
        List<Object> titles = new ArrayList<>();
        for (Map<String, Object> message : m.messages) {
            titles.add(message.get("title"));
        }
        return map("memberId", m.id, "phone", m.phone, "password", m.password, "gesture_password", m.gesture,
                "basicInfo", m.basicInfo, "memberMessage", m.memberMessage, "memberWorkInfo", m.memberWorkInfo,
                "contacts", m.contacts, "idName", m.idName, "idcard", m.idNumber,
                "idPhotos", new LinkedHashMap<>(m.idPhotos), "faceId", m.faceId, "facePhotoBytes", m.faceBytes,
                "email", m.email, "whatsApp", m.waAccount, "fk_status", fkStatus(m, now),
                "refuse_status", m.refuseStatus, "cards", cards, "loans", loans,
                "messages", titles);
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Messages list newest first. */
    private static void note(Member m, String title, String content) {
        m.messages.add(0, map("title", title, "content", content, "createTime", formatTime(System.currentTimeMillis())));
    }

    static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
