package vn.norlano.sync.model;

/**
 * Reply of login/login.
 */
public class LoginModel {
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
        private String token;
        private String member_id;

        public String getToken() {
            return token;
        }

        public String getMember_id() {
            return member_id;
        }
    }
}
