package it.base64;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements an input stream which apply base-64 decoding while reading. It is used by the Base64
 * helper class.
 */
public class Base64InputStream extends InputStream {
    private InputStream in = null;

    /**
     * Holds the 0 to 3 decoded bytes of the current quad. position is the index of the next byte
     * to return.
     */
    private int[] buffer;

    private int position = 0;

    private boolean eof = false;

    public Base64InputStream(InputStream in){
        this.in = in;
    }

    private void fillBuffer() throws IOException{
        char[] quad = new char[4];
        int quadLen = 0;
        // Collects exactly four alphabet or pad characters and skips CR and LF. Any other
        // character throws.
        while (quadLen < 4){
            int data = in.read();
            if (data == -1){
                if (quadLen == 0){
                    // end of stream on a quad boundary: the empty
                    // buffer makes read() return -1
                    buffer = new int[0];
                    eof = true;
                    return;
                }

                // Input ending partway through a quad is rejected, so the input length, excluding
                // line breaks, must be a multiple of 4.
                throw new IOException("Bad base64 stream");
            } else{
                char next = (char) data;
                if ((Base64Constants.ALPHABET.indexOf(next) == -1)
                        && (next != Base64Constants.PAD)){
                    if ((next == '\r') || (next == '\n')){
                        // skip line separators
                        continue;
                    } else{
                        throw new IOException("Bad base64 stream");
                    }
                }
                quad[quadLen++] = next;
            }
        }

        // once padding starts, only padding may follow within the quad
        int quadStart = -1;
        for (int i = 0; i < quad.length; i++){
            if (quad[i] != Base64Constants.PAD){
                if (quadStart != -1){
                    throw new IOException("Bad base64 stream");
                }
            } else if (quadStart == -1){
                // quadStart marks the first pad. Any later non-pad character throws, so "A=B=" is
                // rejected.
                quadStart = i;
            }
        }

        int bytesFromQuad;
        if (quad[3] == Base64Constants.PAD){
            // check if more data present following the
            // padding. If so, then this is a bad base64
            // stream, as padding should end the stream
            int shouldBeEOF = in.read();
            if (shouldBeEOF != -1){
                throw new IOException("Bad base64 stream");
            }
            eof = true;
            // "xx==" yields 1 byte, and "xxx=" yields 2.
            bytesFromQuad = quad[2] == Base64Constants.PAD ? 1 : 2;
        } else{
            bytesFromQuad = 3;
        }

        int inputQuad = 0;
        for (int i = 0; i < 4; i++){
            if (quad[i] != Base64Constants.PAD){
                // Characters 0 to 3 supply 6 bits each, shifted by 18, 12, 6 and 0. Pads
                // contribute zero.
                inputQuad |= Base64Constants.ALPHABET.indexOf(quad[i]) << (6 * (3 - i));
            }
        }
        // unwind the decoded bytes from input quad
        buffer = new int[bytesFromQuad];
        for (int i = 0; i < bytesFromQuad; i++){
            // Bytes are taken from bits 23-16, 15-8 and 7-0 of the 24-bit value.
            buffer[i] = (inputQuad >>> (8 * (2 - i))) & 0xFF;
        }
    }

    /**
     * @see java.io.InputStream#close()
     */
    @Override
    public void close() throws IOException{
        in.close();
    }

    /**
     * Reads through {@link #read()}, so that bad input after the first byte throws instead of ending
     * the read as InputStream's default body would.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException{
        int count = 0;
        for (int next; (count < len) && ((next = read()) != -1); count++){
            b[off + count] = (byte) next;
        }
        return ((count == 0) && (len > 0)) ? -1 : count;
    }

    /**
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() throws IOException{
        // eof is checked before refilling, so nothing is read from the source after padding or the
        // end.
        if ((buffer == null) || (position == buffer.length)){
            if (eof){
                return -1;
            }
            fillBuffer();
            if (buffer.length == 0){
                // With buffer null and eof set, later calls return -1 at once.
                buffer = null;
                return -1;
            }
            position = 0;
        }

        // Returns values from 0 to 255, as InputStream.read requires.
        return buffer[position++];
    }
}
