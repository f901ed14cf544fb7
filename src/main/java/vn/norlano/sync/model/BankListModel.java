package vn.norlano.sync.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of loan/chooseBank: the banks a card can be added for.
 */
public class BankListModel {
    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Serializable because the chosen bank travels back as an intent extra.
     */
    public static class ResultBean implements Serializable {
        private String id;
        private String code;
        private String name;
        /**
         * Number of digits of this bank's card numbers; -1 when any length is accepted.
         */
        private int bank_card_number;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getBank_card_number() {
            return bank_card_number;
        }
    }
}
