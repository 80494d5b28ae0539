/*
 * Shows the help layout as the help tab, inflating it without attaching it to the container so the
 * fragment manager can add it.
 */
package com.valrinix.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrinix.app.R;

/**
 * The help tab: shows the help text.
 */
public class HelpFragment extends Fragment {

    public HelpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }
}
