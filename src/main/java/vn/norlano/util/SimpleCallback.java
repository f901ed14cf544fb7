package vn.norlano.util;

/**
 * A callback without arguments, run when an operation has finished.
 */
public interface SimpleCallback {

    void onCallback();
}
