/*
 * Remembers the last chosen profile index for each of three service modes, both in memory and in a
 * private preferences file so the choice survives restarts; -1 means nothing chosen. Reads come
 * from memory, while setIndex and clear update memory and storage together. Lazily created as a
 * single shared instance by getInstance.
 */
package com.talnorix.conductair.dashboard;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnorix.bluetooth.device.ServiceMode;

public class ProfileStore
{

    private int presenterIndex;
    private int mediaIndex;
    private int customIndex;
    private SharedPreferences preferences;
    private static ProfileStore instance = null;

    public ProfileStore(Context context)
    {
        preferences = context.getSharedPreferences("ProfilesRepository", Context.MODE_PRIVATE);
        presenterIndex = preferences.getInt("presenter", -1);
        mediaIndex = preferences.getInt("media", -1);
        customIndex = preferences.getInt("custom", -1);
    }

    public static ProfileStore getInstance(Context context)
    {
        if(instance == null)
            instance = new ProfileStore(context);
        return instance;
    }

    int indexFor(ServiceMode mode)
    {
        int index = -1;
        switch(mode)
        {
        case PRESENTER:
            index = presenterIndex;
            break;

        case MEDIA:
            index = mediaIndex;
            break;

        case CUSTOM:
            index = customIndex;
            break;

        case UNKNOWN:
        default:
            index = -1;
            break;
        }
        return index;
    }

    public void clear()
    {
        customIndex = mediaIndex = presenterIndex = -1;
        // Clearing the whole preferences file resets all three stored indices, and commit writes
        // the change synchronously.
        preferences.edit().clear().commit();
    }

    /**
     * UNKNOWN is ignored, leaving both memory and storage unchanged.
     */
    void setIndex(ServiceMode mode, int index)
    {
        switch(mode)
        {
        case PRESENTER:
            presenterIndex = index;
            preferences.edit().putInt("presenter", index).commit();
            break;

        case MEDIA:
            mediaIndex = index;
            preferences.edit().putInt("media", index).commit();
            break;

        case CUSTOM:
            customIndex = index;
            preferences.edit().putInt("custom", index).commit();
            break;

        case UNKNOWN:
        default:
            break;
        }
    }
}
