/*
 * Base fragment that records whether its view has been created, so subclasses can skip view work
 * in onShow() until the views exist.
 */
package com.zaldaria.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
    private boolean viewCreated = false;

    public void onShow() {
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This flag is never reset, so it stays true after the view is destroyed.
        viewCreated = true;
    }
}
