/*
 * Applies a profile chosen from the dashboard spinner to the connected device. A selection counts
 * only when a mode is selected, the position differs from the slot stored for that mode, and the
 * Bluetooth service is bound. The listener then stores the position. With a live connection it
 * looks up the mode's profile, persists the index, logs analytics and pushes the profile's
 * configuration to the device. refreshConnection is called in either case.
 */
package com.talnorix.conductair.dashboard;

import android.view.View;
import android.widget.AdapterView;

import com.talnorix.bluetooth.device.Device;
import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.AnalyticsTracker;

class ProfileSpinnerListener implements AdapterView.OnItemSelectedListener {
    final DashboardActivity activity;

    public void onItemSelected(AdapterView parent, View v, int position, long id)
    {
        if(activity.selectedMode >= 0)
        {
            // Selecting the position already stored does nothing, so a configuration is sent only
            // on a real change.
            if(activity.modeSlots[activity.selectedMode] != position)
            {
                if(activity.bleService != null)
                {
                    // The slot is updated even with no connected device, so picking the same
                    // position again later is ignored.
                    activity.modeSlots[activity.selectedMode] = position;
                    Device device = activity.bleService.getConnection();
                    if(device != null)
                    {
                        ServiceMode mode = ServiceMode.UNKNOWN;
                        // selectedMode 0, 1 and 2 map to presenter, media and custom, the same
                        // slot order PresetLabels and ProfileLoader use.
                        switch(activity.selectedMode)
                        {
                        case 0:
                            mode = ServiceMode.PRESENTER;
                            break;

                        case 1:
                            mode = ServiceMode.MEDIA;
                            break;

                        case 2:
                            mode = ServiceMode.CUSTOM;
                            break;

                        default:
                            mode = ServiceMode.UNKNOWN;
                            break;
                        }
                        // A position past the end of the list clears the stored profile and sends
                        // a null configuration with an empty preset key.
                        activity.profiles[activity.selectedMode] = activity.profileLoader.profilesFor(mode).size() > position ? (Profile)activity.profileLoader.profilesFor(mode).get(position) : null;
                        DeviceConfig bluetoothKey = activity.profileLoader.profilesFor(mode).size() <= position ? null : ((Profile)activity.profileLoader.profilesFor(mode).get(position)).bluetoothKey;
                        String presetKey = activity.profileLoader.profilesFor(mode).size() <= position ? "" : ((Profile)activity.profileLoader.profilesFor(mode).get(position)).presetKey;
                        // Persisting the index lets findActiveProfile try this profile first on
                        // the next lookup.
                        activity.profileCache.setIndex(mode, position);
                        AnalyticsTracker.getInstance(activity).trackSetProfile(mode, presetKey);
                        device.setConfig(mode, bluetoothKey);
                    }
                    activity.refreshConnection();
                }
            }
        }
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }

    ProfileSpinnerListener(DashboardActivity activity)
    {
        this.activity = activity;
    }
}
