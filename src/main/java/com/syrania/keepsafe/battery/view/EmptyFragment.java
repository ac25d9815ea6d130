package com.syrania.keepsafe.battery.view;

import com.syrania.keepsafe.battery.chargescreen.BaseBatteryFragment;

/**
 * The charge screen's empty left page: swiping to it closes the screen.
 */
public class EmptyFragment extends BaseBatteryFragment {
}
