/*
 * Activity that hosts a single fragment, made by createFragment(), in R.id.container under the tag
 * "Fragment"; getFragment() looks it up again by that tag.
 */
package com.norlarix.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.norlarix.base.ui.TopBarActivity;

public abstract class FragmentContainerActivity extends TopBarActivity {

    public static final String TAG = "Fragment";

    @Override
    public int onGetLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // A fragment with this tag that already exists, for example one restored after recreation,
        // is kept, and no second copy is added.
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        Fragment fragment = createFragment();
        // A null fragment leaves the container empty.
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            int containerId = R.id.container;
            transaction.add(containerId, fragment, TAG);
            VdsAgent.onFragmentTransactionAdd(transaction, containerId, fragment, TAG, transaction);
            transaction.commit();
        }
    }

    public abstract Fragment createFragment();

    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG);
    }
}
