// Replacement for RxPermissions (library not served by any registry), kept small: requestEach,
// on subscription, emits the permissions the activity already holds at once, in the order asked;
// the missing ones are asked of the system through a headless fragment added to the activity, and
// each is emitted when the system's answer arrives (granted from the answer, the rationale flag
// from the activity), in the order asked. Below API 23 permissions are granted at install, so all
// are emitted as granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Permission> granted = new ArrayList<>();
                List<String> missing = new ArrayList<>();
                for (String name : permissions) {
                    if (Build.VERSION.SDK_INT < 23
                            || ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(new Permission(name, true, false));
                    } else {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.fromIterable(granted);
                }
                PermissionsFragment fragment = new PermissionsFragment();
                activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                activity.getFragmentManager().executePendingTransactions();
                fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
                return Observable.fromIterable(granted).concatWith(fragment.answers);
            }
        });
    }

    /** Headless fragment that asks the system and hands its answer on (API 23 and later). */
    public static class PermissionsFragment extends Fragment {

        final PublishSubject<Permission> answers = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                answers.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        getActivity().shouldShowRequestPermissionRationale(permissions[i])));
            }
            answers.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
