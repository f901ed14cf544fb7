// Stand-in for Facebook Account Kit (not rebuilt here): the error given when no account was confirmed.
package com.facebook.accountkit;

public class AccountKitError {

    /**
     * Only LOGIN_INVALIDATED exists here; the real Account Kit enum also has network and server
     * error types.
     */
    public enum Type {
        LOGIN_INVALIDATED(300, "No phone number has been confirmed");

        private final int code;
        private final String message;

        Type(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    public int getDetailErrorCode() {
        return errorType.code;
    }

    public String getUserFacingMessage() {
        return errorType.message;
    }

    @Override
    public String toString() {
        return errorType.code + ": " + errorType.message;
    }
}
