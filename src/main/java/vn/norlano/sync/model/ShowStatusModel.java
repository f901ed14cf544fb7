package vn.norlano.sync.model;

/**
 * Reply of information/show7ProjectStatus. Each flag is 1 when that item is done (3 while it is
 * being checked), 0 otherwise.
 */
public class ShowStatusModel {
    private boolean success;
    private String status;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int fk_status;
        private int faceLiveLog;
        private int emergencyContact;
        private int memberMessage;
        private int memberWorkInfo;
        private int isBorrowerStatus;
        private int livinglog;
        private int operator;

        public int getFk_status() {
            return fk_status;
        }

        public int getFaceLiveLog() {
            return faceLiveLog;
        }

        public int getEmergencyContact() {
            return emergencyContact;
        }

        public int getMemberMessage() {
            return memberMessage;
        }

        public int getMemberWorkInfo() {
            return memberWorkInfo;
        }

        public int getIsBorrowerStatus() {
            return isBorrowerStatus;
        }

        public int getLivinglog() {
            return livinglog;
        }

        public int getOperator() {
            return operator;
        }
    }
}
