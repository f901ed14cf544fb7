// Stands in for the reference data of the app's backend (which cannot be had): Vietnam's
// provinces, the banks a card can be bound to (with their card-number length), the loan products
// (amounts and terms) and how their fees are worked out.
package vn.norlano.stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    private Catalog() {
    }

    static final List<String> PROVINCES = Arrays.asList(
            "An Giang", "Bà Rịa - Vũng Tàu", "Bạc Liêu", "Bắc Giang", "Bắc Kạn", "Bắc Ninh", "Bến Tre",
            "Bình Dương", "Bình Định", "Bình Phước", "Bình Thuận", "Cà Mau", "Cao Bằng", "Cần Thơ",
            "Đà Nẵng", "Đắk Lắk", "Đắk Nông", "Điện Biên", "Đồng Nai", "Đồng Tháp", "Gia Lai", "Hà Giang",
            "Hà Nam", "Hà Nội", "Hà Tĩnh", "Hải Dương", "Hải Phòng", "Hậu Giang", "Hòa Bình", "Hưng Yên",
            "Khánh Hòa", "Kiên Giang", "Kon Tum", "Lai Châu", "Lâm Đồng", "Lạng Sơn", "Lào Cai", "Long An",
            "Nam Định", "Nghệ An", "Ninh Bình", "Ninh Thuận", "Phú Thọ", "Phú Yên", "Quảng Bình",
            "Quảng Nam", "Quảng Ngãi", "Quảng Ninh", "Quảng Trị", "Sóc Trăng", "Sơn La", "Tây Ninh",
            "Thái Bình", "Thái Nguyên", "Thanh Hóa", "Thừa Thiên Huế", "Tiền Giang", "TP. Hồ Chí Minh",
            "Trà Vinh", "Tuyên Quang", "Vĩnh Long", "Vĩnh Phúc", "Yên Bái");

    /** Province id (1-based position in PROVINCES, as text) -> name; null for an unknown id. */
    static String provinceName(String id) {
        try {
            int i = Integer.parseInt(id.trim());
            return i >= 1 && i <= PROVINCES.size() ? PROVINCES.get(i - 1) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static List<Map<String, Object>> provinces() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < PROVINCES.size(); i++) {
            list.add(BackendState.map("id", String.valueOf(i + 1), "name", PROVINCES.get(i)));
        }
        return list;
    }

    /** A bank: id, code, name and the card/account number length it takes (-1 = any length). */
    static final class Bank {
        final String id;
        final String code;
        final String name;
        final int cardLength;

        Bank(String id, String code, String name, int cardLength) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.cardLength = cardLength;
        }

        boolean acceptsNumber(String number) {
            if (number.isEmpty() || !number.matches("[0-9]+")) {
                return false;
            }
            return cardLength == -1 || number.length() == cardLength;
        }
    }

    static final List<Bank> BANKS = Arrays.asList(
            new Bank("1", "VCB", "Vietcombank", 13),
            new Bank("2", "CTG", "VietinBank", 12),
            new Bank("3", "BIDV", "BIDV", 14),
            new Bank("4", "VBA", "Agribank", 13),
            new Bank("5", "TCB", "Techcombank", 14),
            new Bank("6", "MB", "MB Bank", -1),
            new Bank("7", "ACB", "ACB", -1),
            new Bank("8", "VPB", "VPBank", -1),
            new Bank("9", "STB", "Sacombank", 12),
            new Bank("10", "TPB", "TPBank", 11),
            new Bank("11", "VIB", "VIB", -1),
            new Bank("12", "SHB", "SHB", -1));

    static Bank bank(String id) {
        for (Bank b : BANKS) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    static List<Map<String, Object>> banks() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bank b : BANKS) {
            list.add(BackendState.map("id", b.id, "code", b.code, "name", b.name, "bank_card_number", b.cardLength));
        }
        return list;
    }

    // Loan products: every amount is offered for every term, up to the member's credit limit.
    static final int[] AMOUNTS = {1000000, 1500000, 2000000, 2500000, 3000000, 3500000, 4000000};
    static final int[] TERMS = {7, 15};
    /** Credit limit of every member. */
    static final int CREDIT_LIMIT = 2500000;
    /** Service fee: 20% of the amount, kept back at pay-out. Interest: 0.1% of the amount per day. */
    static final int SERVICE_PERCENT = 20;
    static final int INTEREST_PER_MILLE_PER_DAY = 1;

    static boolean isAmount(int amount) {
        for (int a : AMOUNTS) {
            if (a == amount) {
                return true;
            }
        }
        return false;
    }

    static boolean isTerm(int days) {
        for (int t : TERMS) {
            if (t == days) {
                return true;
            }
        }
        return false;
    }

    static int servicePay(int amount) {
        return amount / 100 * SERVICE_PERCENT;
    }

    static int interestPay(int amount, int days) {
        return amount / 1000 * INTEREST_PER_MILLE_PER_DAY * days;
    }

    /** ProductModel of one term: its amounts up to limit, "selected" marking the chosen amount. */
    static Map<String, Object> product(int days, int limit, int selected) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (int amount : AMOUNTS) {
            if (amount > limit) {
                continue;
            }
            int service = servicePay(amount);
            int interest = interestPay(amount, days);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("product_amount", String.valueOf(amount));
            m.put("amount_payable", String.valueOf(amount + interest));
            m.put("service_pay", String.valueOf(service));
            m.put("interest_pay", String.valueOf(interest));
            m.put("amount_of_hand", String.valueOf(amount - service));
            m.put("isSelected", amount == selected ? "1" : "0");
            messages.add(m);
        }
        return BackendState.map("term_day", String.valueOf(days), "product_message", messages);
    }
}
