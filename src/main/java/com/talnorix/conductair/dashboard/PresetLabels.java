/*
 * Builds three lookup tables from string-array resources that give each preset key its localized
 * display name and three button labels. Each table serves one mode slot: 0 presenter, 1 media, 2
 * custom. lookupNames picks the table by slot and returns the four-entry array. ProfileLoader
 * calls it while parsing to rename each profile.
 */
package com.talnorix.conductair.dashboard;

import android.content.Context;

import com.talnorix.conductair.R;

import java.util.HashMap;

public class PresetLabels
{

    private Context context;
    private HashMap presenterMap;
    private HashMap mediaMap;
    private HashMap customMap;
    /**
     * Created lazily by getInstance, so the Context from the first call is kept for the life of
     * the process.
     */
    private static PresetLabels instance = null;

    public PresetLabels(Context c)
    {
        context = c;
        presenterMap = new HashMap();
        mediaMap = new HashMap();
        customMap = new HashMap();
        loadArrays(presenterMap, R.array.presenter_original, R.array.presenter_localizable, R.array.presenter_up, R.array.presenter_middle, R.array.presenter_down);
        loadArrays(mediaMap, R.array.media_original, R.array.media_localizable, R.array.media_up, R.array.media_middle, R.array.media_down);
        loadArrays(customMap, R.array.custom_original, R.array.custom_localizable, R.array.custom_up, R.array.custom_middle, R.array.custom_down);
    }

    public static PresetLabels getInstance(Context context)
    {
        if(instance == null)
            instance = new PresetLabels(context);
        return instance;
    }

    // Maps each original preset key to {localized name, up label, middle label, down label}
    void loadArrays(HashMap map, int originalResId, int localizableResId, int up, int middle, int down)
    {
        String originals[] = context.getResources().getStringArray(originalResId);
        String localizables[] = context.getResources().getStringArray(localizableResId);
        String ups[] = context.getResources().getStringArray(up);
        String middles[] = context.getResources().getStringArray(middle);
        String downs[] = context.getResources().getStringArray(down);
        // Index i of every array must line up with originals[i]; a shorter array throws
        // ArrayIndexOutOfBoundsException and a longer one has its extra entries ignored, while a
        // repeated original key keeps only the last row.
        for(int i = 0; i < originals.length; i++)
        {
            String names[] = {
                localizables[i], ups[i], middles[i], downs[i]
            };
            map.put(originals[i], names);
        }

    }

    /**
     * Any slot other than 0, 1 or 2 and any unknown key give null, so callers must check before
     * reading names[0] to names[3].
     */
    String[] lookupNames(int slot, String presetKey)
    {
        String value[] = null;
        HashMap map = null;
        switch(slot)
        {
        case 0:
            map = presenterMap;
            break;

        case 1:
            map = mediaMap;
            break;

        case 2:
            map = customMap;
            break;
        }
        if(map != null && map.containsKey(presetKey))
            value = (String[])map.get(presetKey);
        return value;
    }
}
