package vn.norlano.http;

/**
 * Reply envelope of every backend call: {"success": bool, "status": "200" or an error code,
 * "errorMsg": "...", "result": ...}. result is parsed into T.
 */
public class BaseEntity<T> {
    private boolean success;
    private String status;
    private String errorMsg;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResult() {
        return result;
    }
}
