/*
 * RxPermissions checks first and asks only for what is missing. requestEachCombined builds a lazy
 * Observable. On subscription it filters out granted permissions and, if none are left, emits at
 * once. Otherwise it finds or adds the retained PermissionsFragment by tag and queues a callback
 * there. When the system answers, the fragment hands the arrays back and combine folds them into
 * one Permission.
 */
package com.galrero.pbmobile.utils.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runtime permissions as an Observable. A headless fragment added to the activity asks the system
 * and receives the answer; permissions that are already granted are not asked for again. Must be
 * used on the main thread.
 */
public class RxPermissions {

    /**
     * Also the fragment tag, which is how getFragment finds the same fragment again instead of
     * adding a second one.
     */
    static final String TAG = "PbRxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * @return 权限是否已授予；Android 6.0 以下安装时即已授予
     */
    public boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install, so no runtime check exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions together and emits one combined Permission, then completes.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        // Nothing is checked or asked until subscription, and every new subscription checks and
        // asks again.
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                final List<String> toAsk = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        toAsk.add(permission);
                    }
                }
                // Everything is already granted: it emits granted=true, rationale=false and
                // completes without touching the fragment.
                if (toAsk.isEmpty()) {
                    emitter.onNext(new Permission(TextUtils.join(", ", permissions), true, false));
                    emitter.onComplete();
                    return;
                }
                // Only the missing permissions go to the system, in toAsk order.
                getFragment().request(toAsk.toArray(new String[toAsk.size()]), new ResultCallback() {
                    @Override
                    public void onResult(String[] asked, int[] grantResults, boolean[] showRationale) {
                        // A subscriber that has gone away gets nothing; the answer is simply
                        // dropped.
                        if (emitter.isDisposed()) {
                            return;
                        }
                        // grantResults are matched to toAsk by position, not by name.
                        emitter.onNext(combine(permissions, toAsk.toArray(new String[toAsk.size()]), grantResults, showRationale));
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Permissions that were not asked for were granted already; of those asked for, a missing
     * result (a cancelled request) counts as refused.
     */
    static Permission combine(String[] all, String[] asked, int[] grantResults, boolean[] showRationale) {
        boolean granted = true;
        boolean rationale = false;
        // Example: all=[A,B], asked=[B], grantResults=[denied], showRationale=[true] gives name
        // "A, B", granted=false, rationale=true. An empty or short grantResults marks those
        // entries refused.
        for (int i = 0; i < asked.length; i++) {
            boolean isGranted = grantResults != null && i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                granted = false;
                if (showRationale != null && i < showRationale.length && showRationale[i]) {
                    rationale = true;
                }
            }
        }
        return new Permission(TextUtils.join(", ", all), granted, rationale);
    }

    /**
     * commitNow attaches the fragment synchronously, so request can call requestPermissions right
     * after this returns.
     */
    private PermissionsFragment getFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults, boolean[] showRationale);
    }

    /**
     * Headless fragment that owns the system permission request and hands its answer back.
     */
    public static class PermissionsFragment extends Fragment {

        private static final int REQUEST_CODE = 42;

        /**
         * Callbacks wait in arrival order; each system answer serves the oldest one.
         */
        private final List<ResultCallback> pending = new ArrayList<>();

        public PermissionsFragment() {
            // A retained instance outlives configuration changes, so queued callbacks are not lost
            // on rotation.
            setRetainInstance(true);
        }

        void request(String[] permissions, ResultCallback callback) {
            pending.add(callback);
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Answers with another code, or with no one waiting, are ignored.
            if (requestCode != REQUEST_CODE || pending.isEmpty()) {
                return;
            }
            // Read after the answer, because the rationale flag reflects the user's latest choice.
            boolean[] showRationale = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                showRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
            }
            // First in, first out: the oldest pending request receives this answer.
            ResultCallback callback = pending.remove(0);
            callback.onResult(permissions, grantResults, showRationale);
        }
    }
}
