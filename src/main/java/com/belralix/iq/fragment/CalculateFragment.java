package com.belralix.iq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belralix.iq.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class CalculateFragment extends Fragment {

    View rootView;

    public CalculateFragment() {
        // Required empty public constructor
    }

    /**
     * The view is inflated without attaching it because the fragment's container attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_calculate, container, false);

        return rootView;
    }
}
