package vn.norlano.sync.model;

import java.util.List;

/**
 * Reply of loan/prerequisites_for_borrowing.
 */
public class PrerequistitesModel {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int fk_status;
        /**
         * Seconds since the epoch.
         */
        private long refuse_time;
        private String video_id;
        private List<BankBean> bank;

        public int getFk_status() {
            return fk_status;
        }

        public long getRefuse_time() {
            return refuse_time;
        }

        public String getVideo_id() {
            return video_id;
        }

        public List<BankBean> getBank() {
            return bank;
        }

        public static class BankBean {
            private String id;
            private String code;
            private String bank_acct_number;

            public String getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public String getBank_acct_number() {
                return bank_acct_number;
            }
        }
    }
}
