package vn.norlano.sync.model;

/**
 * Reply envelope read only for its flags. result keeps whatever JSON value came back (a map, a
 * list, a string...), or null when there was none.
 */
public class SyncModel {
    private boolean success;
    private String status;
    private String errorMsg;
    private Object result;

    public boolean isSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getResult() {
        return result;
    }
}
