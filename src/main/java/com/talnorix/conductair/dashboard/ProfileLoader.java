/*
 * Reads the raw profiles XML once into three preset lists, one per service mode, and finds the
 * preset that matches a device's current configuration. While parsing, the constructor skips any
 * element outside an android platform section, turns each profile's hex values into a
 * DeviceConfig, and renames the profile through PresetLabels. findActiveProfile first tries the
 * index remembered by ProfileStore, then falls back to a scan that compares key bytes one by one.
 * A parse error is printed, and any list not yet reached stays null.
 */
package com.talnorix.conductair.dashboard;

import android.content.Context;

import com.talnorix.bluetooth.device.DeviceConfig;
import com.talnorix.bluetooth.device.ServiceMode;
import com.talnorix.conductair.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProfileLoader
{

    private Context context;
    private ProfileStore profileStore;
    private static ProfileLoader instance = null;
    /**
     * A list stays null if its mode element never appears; profilesFor then returns null for that
     * mode.
     */
    private ArrayList presentationProfiles;
    private ArrayList mediaProfiles;
    private ArrayList customProfiles;

    public ProfileLoader(Context c)
    {
        context = c;
        profileStore = ProfileStore.getInstance(c);
        // try-with-resources closes the raw resource stream whether parsing succeeds or throws.
        try(InputStream stream = c.getResources().openRawResource(R.raw.profiles))
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            parseProfiles(parser);
        }
        catch(XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    private Profile findProfile(ServiceMode serviceMode, int idx)
    {
        // Returns null for an unknown mode, an unparsed list, or an out-of-range index such as the
        // -1 ProfileStore reports when nothing was saved.
        return profilesFor(serviceMode) == null || idx < 0 || idx >= profilesFor(serviceMode).size() ? null : (Profile)profilesFor(serviceMode).get(idx);
    }

    public static ProfileLoader getInstance(Context context)
    {
        if(instance == null)
            instance = new ProfileLoader(context);
        return instance;
    }

    /**
     * Only uppercase A-F map to 10-15; every other character becomes c - '0', so '7' gives 7 and
     * 'C' gives 12.
     */
    byte hexDigit(char c)
    {
        return c >= 'A' && c <= 'F' ? (byte)((c - 'A') + 10) : (byte)(c - '0');
    }

    byte parseHexByte(String number)
    {
        // Reads exactly the first two characters, high nibble first: "3F" is 3*16 + 15 = 63, and
        // "FF" is 255, which casts to byte -1. Extra characters are ignored and a one-character
        // token throws.
        return (byte)(hexDigit(number.charAt(0)) * 16 + hexDigit(number.charAt(1)));
    }

    public Profile findActiveProfile(DeviceConfig deviceConfig, ServiceMode serviceMode)
    {
        Profile profile = null;
        // The saved index is only a hint: the preset at that index is used only when its key bytes
        // equal the device's current configuration.
        int index = profileStore.indexFor(serviceMode);
        Profile presetProfile = findProfile(serviceMode, index);
        if(deviceConfig != null && presetProfile != null && keysEqual(deviceConfig.toBytes(), presetProfile.bluetoothKey.toBytes()))
            profile = presetProfile;
        // Otherwise the first profile in the mode's list with equal key bytes is used, or null if
        // none matches.
        if(profile == null)
            profile = findMatchingProfile(profilesFor(serviceMode), deviceConfig);
        return profile;
    }

    /**
     * Returns the first profile whose key bytes equal the device's, or null when the device, its
     * bytes or the list is null, or when nothing matches.
     */
    public Profile findMatchingProfile(List profiles, DeviceConfig deviceConfig)
    {
        Profile matchingProfile = null;
        if(deviceConfig != null)
        {
            byte deviceConfigBytes[] = deviceConfig.toBytes();
            if(deviceConfigBytes != null && profiles != null)
            {
                Iterator iterator = profiles.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Profile profileItem = (Profile)iterator.next();
                    if(keysEqual(deviceConfigBytes, profileItem.bluetoothKey.toBytes()))
                    {
                        matchingProfile = profileItem;
                        break;
                    }
                } while(true);
            }
        }
        return matchingProfile;
    }

    /**
     * Returns the internal lists themselves, not copies, so callers share the loaded profiles;
     * UNKNOWN and unparsed modes give null.
     */
    public List profilesFor(ServiceMode serviceMode)
    {
        ArrayList result = null;
        switch(serviceMode)
        {
        case PRESENTER:
            result = presentationProfiles;
            break;

        case MEDIA:
            result = mediaProfiles;
            break;

        case CUSTOM:
            result = customProfiles;
            break;

        case UNKNOWN:
        default:
            result = null;
            break;
        }
        return result;
    }

    /**
     * Walks the pull events once and keeps its state in locals: whether the current platform is
     * android, the mode being filled, the profile being built, the button index for the next name
     * element, and a byte buffer collecting the profile's key values.
     */
    void parseProfiles(XmlPullParser parser)
        throws IOException, XmlPullParserException
    {
        Profile currentProfile = null;
        ArrayList buffer = new ArrayList();
        int currentButtonIndex = 0;
        int currentMode = 0;
        boolean android = false;
        int event = parser.getEventType();
        do
        {
            if(event == XmlPullParser.END_DOCUMENT)
                break;
            String name;
            switch(event)
            {
            case XmlPullParser.START_DOCUMENT:
            default:
                break;

            case XmlPullParser.START_TAG:
                name = parser.getName();
                if("platform".equalsIgnoreCase(name))
                {
                    // The platform element's first attribute switches reading on or off until the
                    // next platform element.
                    android = "android".equalsIgnoreCase(parser.getAttributeValue(0));
                    break;
                }
                if(!android)
                    break;
                // Each mode element starts a fresh list, so a repeated mode element replaces the
                // earlier profiles for that mode; unlike the other mode tags, this one is matched
                // case-sensitively.
                if("presentation_mode".equals(name))
                {
                    presentationProfiles = new ArrayList();
                    currentMode = 0;
                    break;
                }
                if("media_mode".equalsIgnoreCase(name))
                {
                    mediaProfiles = new ArrayList();
                    currentMode = 1;
                    break;
                }
                if("custom_mode".equalsIgnoreCase(name))
                {
                    customProfiles = new ArrayList();
                    currentMode = 2;
                    break;
                }
                if("profile".equalsIgnoreCase(name))
                {
                    currentProfile = new Profile();
                    // The first attribute becomes the preset key used later for the PresetLabels
                    // lookup.
                    currentProfile.setPresetKey(parser.getAttributeValue(0));
                    break;
                }
                if(name.startsWith("button"))
                {
                    // "button1" -> index 0
                    currentButtonIndex = name.charAt(name.length() - 1) - '1';
                    break;
                }
                // A button name read here is overwritten at the profile's end tag when
                // PresetLabels knows the preset key.
                if("name".equalsIgnoreCase(name) && currentProfile != null)
                    currentProfile.setButton(currentButtonIndex, parser.nextText());
                if("value".equalsIgnoreCase(name))
                {
                    StringTokenizer tokenizer;
                    // Each whitespace-separated token is one hex byte appended to the shared
                    // buffer, so bytes from several value elements in a profile accumulate in
                    // document order.
                    for(tokenizer = new StringTokenizer(parser.nextText()); tokenizer != null && tokenizer.hasMoreTokens(); buffer.add(Byte.valueOf(parseHexByte(tokenizer.nextToken()))));
                }
                break;

            case XmlPullParser.END_TAG:
                name = parser.getName();
                if(!android)
                    break;
                if("keys".equals(name))
                {
                    // Each closing keys element appends an FF (-1) separator, so two key groups
                    // produce bytes, FF, bytes, FF.
                    buffer.add(Byte.valueOf(parseHexByte("FF")));
                    break;
                }
                if("profile".equalsIgnoreCase(name))
                {
                    // the trailing separator byte is not part of the key data
                    byte array[] = new byte[buffer.size() - 1];
                    for(int i = 0; i < buffer.size() - 1; i++)
                        array[i] = ((Byte)buffer.get(i)).byteValue();

                    // Clearing here keeps one profile's bytes out of the next.
                    buffer.clear();
                    currentProfile.bluetoothKey = DeviceConfig.parse(array);
                    String names[] = PresetLabels.getInstance(context).lookupNames(currentMode, currentProfile.presetKey);
                    // When labels exist, the localized name and three button labels replace
                    // whatever the name elements set; otherwise displayName stays null.
                    if(names != null)
                    {
                        currentProfile.setDisplayName(names[0]);
                        for(int i = 0; i < 3; i++)
                            currentProfile.setButton(i, names[i + 1]);

                    }
                    // currentMode names the list opened by the most recent mode element.
                    switch(currentMode)
                    {
                    case 0:
                        presentationProfiles.add(currentProfile);
                        break;

                    case 1:
                        mediaProfiles.add(currentProfile);
                        break;

                    case 2:
                        customProfiles.add(currentProfile);
                        break;
                    }
                }
                break;
            }
            event = parser.next();
        } while(true);
    }

    /**
     * Equal only when both arrays are non-null, the same length and equal at every position; two
     * nulls compare unequal.
     */
    boolean keysEqual(byte keysA[], byte keysB[])
    {
        boolean result = false;
        if(keysA != null && keysB != null && keysB.length == keysA.length)
        {
            for(int i = 0; i < keysA.length; i++)
                if(keysB[i] != keysA[i])
                    return false;

            result = true;
        }
        return result;
    }

    /**
     * The mode's first preset, or null when its list is missing or empty.
     */
    public Profile firstProfile(ServiceMode serviceMode)
    {
        return findProfile(serviceMode, 0);
    }
}
