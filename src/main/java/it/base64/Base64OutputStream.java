package it.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements a buffered output stream which apply base-64 encoding while writing. It is used by the
 * Base64 helper class.
 */
public class Base64OutputStream extends OutputStream {
    private OutputStream out = null;

    /**
     * Holds up to three input bytes in its low 24 bits, with the first byte highest.
     */
    private int bitBuffer = 0;

    /**
     * The number of bytes buffered in bitBuffer, from 0 to 3.
     */
    private int groupCount = 0;

    private int currentLineLength = 0;

    private int maxLineLength = 0;

    /**
     * Creates a Base64OutputStream such that all of the bytes written to
     * it are buffered and encoded into the specified OutputStream
     * instance.
     *
     * @param out
     *           The underlying OutputStream instance to
     *           which encoded bytes should be written.
     * @param lineLength
     *           Number of encoded characters after which a line break is
     *           written; 0 or less for no line breaks.
     */
    public Base64OutputStream(java.io.OutputStream out, int lineLength){
        this.out = out;
        maxLineLength = lineLength;
    }
    /**
     * Flushes any pending bytes, then closes the underlying
     * OutputStream.
     */
    @Override
    public void close() throws java.io.IOException{
        flushBlock();
        out.close();
    }

    /**
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public void write(int b) throws java.io.IOException{
        // Bytes 0, 1 and 2 of a group shift left by 16, 8 and 0. For example, a second byte 0x41
        // adds 0x4100.
        bitBuffer |= (b & 0xFF) << (16 - 8 * groupCount);
        groupCount++;
        if (groupCount == 3){
            flushBlock();
        }
    }

    protected void flushBlock() throws java.io.IOException{
        if (groupCount > 0){
            // The line break is written before a group, never after it, so the output never ends
            // with a break.
            if (maxLineLength > 0 && currentLineLength >= maxLineLength){
                out.write("\r\n".getBytes());
                currentLineLength = 0;
            }
            // Shifting left by 8 drops the unused top byte, and >>>26 keeps 6 bits. The four
            // shifts select bits 23-18, 17-12, 11-6 and 5-0.
            char char1 = Base64Constants.ALPHABET.charAt(bitBuffer << 8 >>> 26);
            char char2 = Base64Constants.ALPHABET.charAt(bitBuffer << 14 >>> 26);
            // One buffered byte gives two characters plus "==". Two bytes give three characters
            // plus "=".
            char char3 = (groupCount < 2 ? Base64Constants.PAD : Base64Constants.ALPHABET
                    .charAt(bitBuffer << 20 >>> 26));
            char char4 = (groupCount < 3 ? Base64Constants.PAD : Base64Constants.ALPHABET
                    .charAt(bitBuffer << 26 >>> 26));

            out.write(char1);
            out.write(char2);
            out.write(char3);
            out.write(char4);

            currentLineLength += 4; // Since Base64 encoding always generates
                                     // 4 characters for three bytes

            groupCount = 0;
            // The buffer is cleared because write() ORs into it and would otherwise mix in bits
            // from the previous group.
            bitBuffer = 0;
        }
    }
}
