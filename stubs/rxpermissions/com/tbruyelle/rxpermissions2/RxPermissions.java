/*
 * Stand-in for the RxPermissions library, which no registry here serves: only what MainActivity calls.
 * request() emits true when every permission is already granted; otherwise it asks for them
 * (Activity.requestPermissions) and emits false, so the user grants and taps again.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * The library emits after the user answers; this stub emits false at once after asking.
     */
    public Observable<Boolean> request(String... permissions) {
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                mActivity.requestPermissions(permissions, REQUEST_CODE);
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }
}
