package com.zaldaria.fragments;

import android.support.v4.app.Fragment;

public class CallbackFragment extends Fragment {
    protected StringCallback listener;

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }
}
