package vn.norlano.sync.model;

import java.io.Serializable;
import java.util.List;

/**
 * The index reply read for the active loan (result.message). Serializable because it travels to
 * RepayActivity as an intent extra.
 */
public class MessageModel implements Serializable {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private MessageBean message;

        public MessageBean getMessage() {
            return message;
        }

        public static class MessageBean implements Serializable {
            /**
             * Total to repay, a text of whole dong.
             */
            private String withdrwa_total_money;
            private String repayment_date;
            /**
             * Whole days left until the repayment date; negative when overdue.
             */
            private String repayment_remain_days;
            private List<BankMessageBean> bankMessage;
            private List<Withdraw_AdjustBean> withdraw_adjustBeans;

            public String getWithdrwa_total_money() {
                return withdrwa_total_money;
            }

            public String getRepayment_date() {
                return repayment_date;
            }

            public String getRepayment_remain_days() {
                return repayment_remain_days;
            }

            public List<BankMessageBean> getBankMessage() {
                return bankMessage;
            }

            public List<Withdraw_AdjustBean> getWithdraw_adjustBeans() {
                return withdraw_adjustBeans;
            }

            /**
             * A virtual account the loan can be repaid to.
             */
            public static class BankMessageBean implements Serializable {
                private String virtual_acct_number;
                private String bankcode;

                public String getVirtual_acct_number() {
                    return virtual_acct_number;
                }

                public String getBankcode() {
                    return bankcode;
                }
            }

            /**
             * One adjustment record of the active loan.
             */
            public static class Withdraw_AdjustBean implements Serializable {
                private String title;
                /**
                 * Amount of the adjustment, a text of whole dong.
                 */
                private String money;
                private String time;

                public String getTitle() {
                    return title;
                }

                public String getMoney() {
                    return money;
                }

                public String getTime() {
                    return time;
                }
            }
        }
    }
}
