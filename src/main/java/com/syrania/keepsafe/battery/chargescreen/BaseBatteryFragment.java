/*
 * Base class for the charge screen pages. By default it shows a bare, empty TextView built on the
 * SafeApp context, and subclasses such as ChargingViewFragment override onCreateView with their
 * own layout.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrania.keepsafe.SafeApp;

public class BaseBatteryFragment extends Fragment {

    /**
     * Creates an empty view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return new TextView(SafeApp.getContext());
    }
}
