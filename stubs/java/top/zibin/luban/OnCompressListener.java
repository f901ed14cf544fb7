// Replacement for Luban's compress listener (library not served by any registry). onStart is
// called on the thread that calls launch(); onSuccess / onError on the main thread. onStart and
// onError do nothing unless overridden (the app's listeners override onSuccess only).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    default void onStart() {
    }

    void onSuccess(File file);

    default void onError(Throwable e) {
    }
}
