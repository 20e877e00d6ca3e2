package it.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class that allows binary data encoding and decoding using the base-64 algorithm. Both
 * stream and byte-array based methods are provided.
 */
public class Base64{

    /**
     * Default size used for stream copies. 1KB.
     */
    private static final int COPY_BUFFER_SIZE = 1024;

    /**
     * Reads data from an InputStream and copies it all to an OutputStream. Neither stream is
     * closed.
     *
     * @param in
     *           The InputStream instance from which to read data to copy.
     * @param out
     *           The OutputStream instance to which data is to be copied.
     */
    private static void copy(java.io.InputStream in, java.io.OutputStream out) throws IOException{
        // The loop ends only at -1. Short reads are written using their actual count.
        byte[] buffer = new byte[COPY_BUFFER_SIZE];

        for (int read; (read = in.read(buffer)) != -1;){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Decodes base-64 encoded data held in a byte array.
     *
     * @param data
     *           The encoded data.
     * @return The decoded bytes.
     * @see #decode(InputStream, OutputStream)
     */
    public static byte[] decode(final byte[] data) throws RuntimeException{
        // The byte array streams do no real I/O. An IOException here comes from invalid base-64
        // input and is rethrown as a RuntimeException.
        java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(data);
        java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
        try{
            decode(in, os);
        } catch (IOException ioe){
            throw new RuntimeException("Unexpected I/O error", ioe);
        } finally{
            // Closing a ByteArrayOutputStream has no effect, so toByteArray() below still returns
            // the decoded bytes.
            try{
                in.close();
            } catch (Throwable t){}
            try{
                os.close();
            } catch (Throwable t){}
        }
        return os.toByteArray();
    }

    /**
     * Continuously decodes base-64 encoded data from the input stream and then relays the resulting
     * binary data to the specified target stream until the former has been completely processed.
     * Neither stream is closed.
     *
     * @param is
     *           An InputStream object where binary data are read from.
     * @param os
     *           An OutputStream object where binary data shall be written to.
     * @throws IOException
     *            If an I/O error occurs or the input is not valid base-64.
     */
    public static void decode(InputStream is, OutputStream os) throws IOException{
        // Reading stops at a clean end of input or after a padded final group. Bad characters or a
        // truncated group throw IOException.
        copy(new Base64InputStream(is), os);
    }

    /**
     * Encodes the data read from the input stream and writes it to the output stream, flushing the
     * last pending bytes at the end. Neither stream is closed.
     *
     * @param is
     *           InputStream instance from where binary data is to be copied from.
     * @param os
     *           OutputStream instance where the encoded data will be sent to.
     * @param lineLength
     *           Number of encoded characters per line; 0 or less for no line breaks.
     * @throws IOException
     *            If an I/O error occurs during the encoding process.
     */
    public static void encode(InputStream is, OutputStream os, int lineLength)
            throws IOException{
        Base64OutputStream encodeStream = new Base64OutputStream(os, lineLength);
        copy(is, encodeStream);
        // flushBlock is used instead of close so that os stays open. It emits the last 1 or 2
        // bytes with padding; without it they would be lost.
        encodeStream.flushBlock();
    }

    /**
     * Encodes without line breaks. Three bytes give 4 characters, and four bytes give 8 characters
     * ending in "==".
     */
    public static byte[] encode(final byte[] data) throws RuntimeException{
        return encode(data, 0);
    }

    /**
     * Encodes binary data held in a byte array, writing a line break after every lineLength
     * encoded characters.
     *
     * @param data
     *           The non-encoded binary data.
     * @param lineLength
     *           Number of encoded characters per line; 0 or less for no line breaks.
     * @see #encode(InputStream, OutputStream, int)
     */
    public static byte[] encode(final byte[] data, int lineLength) throws RuntimeException{
        // Empty input produces an empty array.
        java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(data);
        java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();

        try{
            encode(in, os, lineLength);
        } catch (IOException ioe){
            throw new RuntimeException("Unexpected I/O error", ioe);
        } finally{
            try{
                in.close();
            } catch (Throwable t){}
            try{
                os.close();
            } catch (Throwable t){}
        }
        return os.toByteArray();
    }
}
