// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), a small working version on
// Android's permission API: granted permissions answer at once; the others are asked for through
// a headless RxPermissionsFragment added to the activity, and each answer is emitted as a Permission.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One Permission per name, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        // An empty list of names completes with no Permission here, and requestEachCombined then
        // emits one granted Permission with an empty name. RxPermissions instead throws
        // IllegalArgumentException when no permission is given.
        return Observable.defer(() -> request(permissions));
    }

    /** One Permission for all names: granted if all are, rationale if any asks for one. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                names.append(names.length() == 0 ? "" : ", ").append(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    private Observable<Permission> request(String... permissions) {
        RxPermissionsFragment fragment = fragment();
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String name : permissions) {
            // Only ContextCompat.checkSelfPermission is consulted, so a permission revoked by
            // policy is asked for like any other. RxPermissions instead answers such a permission
            // as denied, with no rationale and no dialog.
            if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new Permission(name, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment.subjects.get(name);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(name, subject);
                asked.add(name);
            }
            results.add(subject);
        }
        if (!asked.isEmpty()) {
            fragment.requestPermissions(asked.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
        }
        return Observable.concat(results);
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
