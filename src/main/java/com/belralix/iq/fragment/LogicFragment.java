/*
 * Shows a static screen. It only inflates the fragment_logic layout, adds no listeners or state of
 * its own, and keeps the inflated view in rootView.
 */
package com.belralix.iq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belralix.iq.R;

public class LogicFragment extends Fragment {


    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_logic, container, false);
        return rootView;
    }
}
