// Part of the RxPermissions stand-in (com.tbruyelle.rxpermissions2): a headless fragment that asks
// Android for the permissions and hands each answer to the subject waiting for it.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;
import android.content.pm.PackageManager;
import io.reactivex.subjects.PublishSubject;
import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
    static final int REQUEST_CODE = 42;
    /**
     * No setRetainInstance(true) call is made on this fragment, so the waiting subjects are lost
     * with it. RxPermissions retains its fragment, so pending requests outlive a configuration
     * change.
     */
    final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Permission> subject = subjects.remove(permissions[i]);
            if (subject != null) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
