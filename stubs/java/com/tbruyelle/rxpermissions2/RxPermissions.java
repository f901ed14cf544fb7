// Replacement for RxPermissions (library not served by any registry), kept small: requestEach,
// on subscription, reads each permission's state from the activity; the ones not granted are
// asked of the system (ActivityCompat.requestPermissions) and emitted at once as not granted (with
// the system's rationale flag); it does not wait for the user's answer. One Permission per asked
// name, in the order asked.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(name);
                    }
                }
                if (!missing.isEmpty()) {
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
                }
                List<Permission> result = new ArrayList<>();
                for (String name : permissions) {
                    if (missing.contains(name)) {
                        result.add(new Permission(name, false,
                                ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                    } else {
                        result.add(new Permission(name, true, false));
                    }
                }
                return Observable.fromIterable(result);
            }
        });
    }
}
