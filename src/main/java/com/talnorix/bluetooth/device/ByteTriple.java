package com.talnorix.bluetooth.device;

/**
 * Class represents triple byte sequence value stored in {@link #bytes}.
 */
public class ByteTriple {
    /**
     * Always exactly three bytes, fixed at construction.
     */
    private final byte[] bytes;


    /**
     * The all-zero triple is the default used when a sequence or config is missing.
     */
    public ByteTriple() {
        this((byte) 0, (byte) 0, (byte) 0);
    }


    public ByteTriple(byte b1, byte b2, byte b3) {
        this.bytes = new byte[] { b1, b2, b3 };
    }

    /**
     * Creates an instance of {@link ByteTriple} from array of bytes.
     * <br/>See {@link #bytes}
     * @param data three bytes data.
     * @return instance of {@link ByteTriple} or NULL in case the <strong>data</strong> is malformed.
     */
    public static ByteTriple fromBytes(byte[] data) {
        // Anything other than exactly three bytes is treated as malformed and yields null.
        if (data == null || data.length != 3) {
            return null;
        }
        return new ByteTriple(data[0], data[1], data[2]);
    }

    /**
     * Represents state of {@link #bytes}
     * @return current triple byte sequence.
     */
    public byte[] getBytes() {
        // This returns the internal array itself, so writing into it changes this triple.
        return bytes;
    }


    /**
     * Returns string representation of {@link #bytes} as hex values.
     * <br/> XXYYZZ
     * @return string representation of {@link #bytes}.
     */
    @Override
    public String toString() {
        if (bytes == null) { return ""; }
        StringBuilder res = new StringBuilder();
        for (byte b : bytes) {
            // Each byte prints as two uppercase hex digits, so -1 prints as FF and 10 prints as
            // 0A, giving six characters per triple.
            res.append(String.format("%02X", b));
        }
        return res.toString();
    }
}
