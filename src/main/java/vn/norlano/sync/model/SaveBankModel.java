package vn.norlano.sync.model;

/**
 * Reply of loan/addOrUpdateBank: the saved card.
 */
public class SaveBankModel {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
