package com.talnorix.bluetooth.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class for maintaining configuration of the device.
 * Consists of three {@link TripleSequence} that represent all three modes (Presenter, Media, and Custom).
 * @see TripleSequence
 */
public class DeviceConfig {
    private final TripleSequence presenterSeq;
    private final TripleSequence mediaSeq;
    private final TripleSequence customSeq;


    /**
     * Creates new instance of {@link DeviceConfig} with the given sequences.
     * @param presenterSeq sequence of triples for Presenter Mode. Can be passed as NULL to apply default value.
     * @param mediaSeq sequence of triples for Media Mode. Can be passed as NULL to apply default value.
     * @param customSeq sequence of triples for Custom Mode. Can be passed as NULL to apply default value.
     */
    public DeviceConfig(TripleSequence presenterSeq, TripleSequence mediaSeq, TripleSequence customSeq) {
        // Each missing sequence becomes a fresh single all-zero triple, so all three fields are
        // never null.
        this.presenterSeq = presenterSeq == null ? new TripleSequence(new ByteTriple()) : presenterSeq;
        this.mediaSeq = mediaSeq == null ? new TripleSequence(new ByteTriple()) : mediaSeq;
        this.customSeq = customSeq == null ? new TripleSequence(new ByteTriple()) : customSeq;
    }


    /**
     * Parses array of bytes for Presenter, Media and Custom mode configurations.
     * @param data array of bytes that contains 3 sequences (one for each mode, separated by 0xFF byte).
     * @return instance of {@link DeviceConfig} with parsed configurations.
     */
    public static DeviceConfig parse(byte[] data) {
        int length = data != null ? data.length : 0;
        int start = 0;
        List<TripleSequence> parsed = new ArrayList<TripleSequence>();
        // The loop runs to i == length inclusive so that the final segment, which has no trailing
        // 0xFF, is also handled.
        for (int i = 0; i <= length; i++) {
            // The length check comes first, so data[i] is never read past the end. Null data gives
            // length 0, which returns null at once.
            boolean last = i == length || data[i] == (byte) 0xFF;
            if (last) {
                // An empty segment is rejected. This covers a leading or doubled 0xFF, a trailing
                // 0xFF, and empty data.
                if (start == i) { return null; }
                byte[] seqData = Arrays.copyOfRange(data, start, i);
                TripleSequence seq = TripleSequence.parse(seqData);
                if (seq == null) { return null; }
                parsed.add(seq);
                // The next segment starts after the separator byte, so the 0xFF itself is never
                // parsed as triple data.
                start = i + 1;
            }
        }
        // At least three segments are required, and any beyond the third are parsed but ignored.
        // For example, "AABBCC FF 010203 FF 040506" gives three sequences.
        if (parsed == null || parsed.size() <= 2) { return null; }

        return new DeviceConfig(parsed.get(0), parsed.get(1), parsed.get(2));
    }


    /**
     * Serializes {@link DeviceConfig} instance into array of bytes.
     * @return array of bytes that represents concatenation of {@link #presenterSeq}, {@link #mediaSeq} and {@link #customSeq}
     * and separated with 0xFF bytes.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            data.write(presenterSeq.toBytes());
            // 0xFF is the separator that parse splits on.
            data.write((byte) 0xFF);
            data.write(mediaSeq.toBytes());
            data.write((byte) 0xFF);
            data.write(customSeq.toBytes());
            return data.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Returns string representation of device mode configurations:
     * <br/> [presenter sequence] | [media sequence] | [custom sequence]
     * @return string representation of device configurations.
     */
    @Override
    public String toString() {
        return presenterSeq + " | " + mediaSeq + " | " + customSeq;
    }
}
