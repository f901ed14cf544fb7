package vn.norlano.sync.model;

import java.util.List;

/**
 * One loan product: its term in days and the amounts offered for it. Amounts are texts of whole
 * dong, e.g. "2500000".
 */
public class ProductModel {
    private String term_day;
    private List<ProductMessageBean> product_message;

    public String getTerm_day() {
        return term_day;
    }

    public List<ProductMessageBean> getProduct_message() {
        return product_message;
    }

    public static class ProductMessageBean {
        private String product_amount;
        private String amount_payable;
        private String service_pay;
        private String interest_pay;
        private String amount_of_hand;
        /**
         * "1" marks the amount chosen by default.
         */
        private String isSelected;

        public String getProduct_amount() {
            return product_amount;
        }

        public String getAmount_payable() {
            return amount_payable;
        }

        public String getService_pay() {
            return service_pay;
        }

        public String getInterest_pay() {
            return interest_pay;
        }

        public String getAmount_of_hand() {
            return amount_of_hand;
        }

        public String getIsSelected() {
            return isSelected;
        }
    }
}
