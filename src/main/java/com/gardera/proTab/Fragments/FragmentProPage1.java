/*
 * Inflates fragment_pro_page_1 into its container without attaching it. The fragment holds no
 * state and has no behaviour beyond this view.
 */
package com.gardera.proTab.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardera.R;

/**
 * Pro page 1: social links of other nomads.
 */
public class FragmentProPage1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_page_1, container, false);
    }
}
