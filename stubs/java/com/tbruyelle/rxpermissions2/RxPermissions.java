// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): runtime permission requests as an rxjava Observable.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits once: true when every permission is granted. Those not yet granted are asked for with the
     * platform dialog; when the activity comes back (paused by the dialog, then resumed) the permission
     * state then is the answer.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<String>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                // RxPermissions itself learns the answer from onRequestPermissionsResult in a
                // headless fragment it adds; this stub instead waits for the activity's next pause
                // and resume, then checks every requested permission again.
                activity.getApplication().registerActivityLifecycleCallbacks(new Answer(permissions, emitter));
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
            }
        });
    }

    /** Waits for the activity to come back from the permission dialog, then reads the permission state. */
    private class Answer implements Application.ActivityLifecycleCallbacks {

        private final String[] permissions;
        private final ObservableEmitter<Boolean> emitter;
        private boolean paused;

        Answer(String[] permissions, ObservableEmitter<Boolean> emitter) {
            this.permissions = permissions;
            this.emitter = emitter;
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) {
                paused = true;
            }
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a != activity || !paused) {
                return;
            }
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onNext(granted);
            emitter.onComplete();
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
