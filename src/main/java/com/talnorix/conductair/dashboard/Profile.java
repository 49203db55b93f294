/*
 * Mutable record of one preset: its key, its display name (also what toString returns), three
 * button labels, and the device configuration used to match it against a connected device.
 */
package com.talnorix.conductair.dashboard;

import com.talnorix.bluetooth.device.DeviceConfig;

public class Profile
{

    public Profile()
    {
        buttonNames = new String[3];
    }

    public void setButton(int index, String name)
    {
        buttonNames[index] = name;
    }

    public void setDisplayName(String name)
    {
        displayName = name;
    }

    public void setPresetKey(String presetKey)
    {
        this.presetKey = presetKey;
    }

    public String toString()
    {
        return displayName;
    }

    public String displayName;
    public String buttonNames[];
    public String presetKey;
    public DeviceConfig bluetoothKey;
}
