package vn.norlano.sync.model;

import java.util.List;

/**
 * Reply of getMessage: the member's messages.
 */
public class MyMessageModel {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String content;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        private String createTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
