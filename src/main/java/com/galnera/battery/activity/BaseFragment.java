/*
 * Base for the app's support-library fragments: it keeps the attaching activity as `context` and
 * turns each `setUserVisibleHint` call into `onUserVisible` or `onUserInvisible`. Both hooks do
 * nothing unless a subclass overrides them.
 */
package com.galnera.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    private boolean userVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    protected void onUserVisible() {}

    protected void onUserInvisible() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // Fires on every call, even when the hint has not changed.
        if (userVisible) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }
}
