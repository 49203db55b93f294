package com.talnorix.bluetooth.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class represents sequence of {@link ByteTriple} triples.
 * @see ByteTriple
 */
public class TripleSequence {
    /**
     * Never null or empty: the constructor substitutes a single all-zero triple, so every instance
     * holds at least one triple.
     */
    private final ByteTriple[] triples;

    public TripleSequence(ByteTriple triple) {
        this(new ByteTriple[] {triple});
    }

    /**
     * A null or zero-length array is replaced by one default triple. A non-empty array is kept as
     * given, not copied.
     */
    public TripleSequence(ByteTriple[] triples) {
        if (triples == null || triples.length <= 0) {
            triples = new ByteTriple[] {
                    new ByteTriple(),
            };
        }
        this.triples = triples;
    }

    /**
     * Parses array of bytes for triple sequence data.
     * @param data array that represents triple sequence data.
     * @return instance of {@link TripleSequence} that represents an array of triples from byte array.
     */
    public static TripleSequence parse(byte[] data) {
        // Data must be a non-empty whole number of triples. For example, 6 bytes gives two
        // triples, while 7 bytes or 0 bytes gives null.
        final boolean dataOk = (data != null) && (data.length > 0) && (data.length % 3 == 0);
        if (!dataOk) { return null; }

        List<ByteTriple> triples = new ArrayList<ByteTriple>();

        for (int idx = 0; idx < data.length; idx += 3) {
            // Each slice is exactly three bytes because the length was checked as a multiple of 3,
            // so fromBytes gets a valid length.
            byte[] triple = Arrays.copyOfRange(data, idx, idx + 3);
            ByteTriple t = ByteTriple.fromBytes(triple);

            // A single malformed triple rejects the whole sequence rather than returning a partial
            // one.
            if (t == null) { return null; }

            triples.add(t);
        }

        ByteTriple[] result = new ByteTriple[triples.size()];
        triples.toArray(result);
        return new TripleSequence(result);
    }

    /**
     * Serializes {@link TripleSequence} instance into array of bytes.
     * @return array of bytes that represents sequence of {@link TripleSequence#triples}.
     */
    public byte[] toBytes() {
        // The constructor guarantees at least one triple, so this null return is reached only if
        // that rule changes.
        if (triples == null || triples.length <= 0) { return null; }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            // Output is the triples back to back with no separator, so two triples produce 6 bytes
            // in order.
            for (ByteTriple t : triples) {
                data.write(t.getBytes());
            }
            return data.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Returns string representation of {@link #triples} as hex values.
     * <ul>
     *  <li>one triple:  XXYYZZ</li>
     *  <li>two triples: XXYYZZ AABBCC</li>
     * </ul>
     * @return string representation of {@link #triples}.
     */
    @Override
    public String toString() {
        if (triples == null || triples.length <= 0) { return ""; }
        StringBuilder res = new StringBuilder();
        // A space is placed only between triples, never before the first or after the last.
        boolean isFirst = true;
        for (ByteTriple t : triples) {
            if (!isFirst) {
                res.append(" ");
            } else {
                isFirst = false;
            }
            res.append(t);
        }
        return res.toString();
    }
}
