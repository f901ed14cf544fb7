// Replacement for RxPermissions (library not served by any registry), kept small:
// requestEachCombined, on subscription, emits one Permission for all that were asked: granted only
// when all are, with the rationale flag when any refused one has it. Those the activity already
// holds count as granted; the missing ones are asked of the system through a headless fragment
// added to the activity, and the one answer is emitted when the system's answer arrives (granted
// from the answer, the rationale flag from the activity). Below API 23 permissions are granted at
// install, so all count as granted.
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
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEachCombined(final String... permissions) {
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
                Observable<Permission> answers = Observable.empty();
                if (!missing.isEmpty()) {
                    PermissionsFragment fragment = new PermissionsFragment();
                    activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                    activity.getFragmentManager().executePendingTransactions();
                    fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
                    answers = fragment.answers;
                }
                return Observable.fromIterable(granted).concatWith(answers).toList()
                        .map(new Function<List<Permission>, Permission>() {
                            @Override
                            public Permission apply(List<Permission> all) {
                                return combine(all);
                            }
                        }).toObservable();
            }
        });
    }

    private static Permission combine(List<Permission> all) {
        StringBuilder names = new StringBuilder();
        boolean granted = true;
        boolean rationale = false;
        for (Permission p : all) {
            names.append(names.length() == 0 ? "" : ", ").append(p.name);
            granted &= p.granted;
            rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
        }
        return new Permission(names.toString(), granted, rationale);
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
