// Stand-in for the minilzo port that the code imports as org.minilzo.common: LZOUtil.lzo1xCompress,
// a raw LZO1X block (decodable by lzo1x_decompress), made by aircompressor's LZO compressor.
package org.minilzo.common;

import io.airlift.compress.lzo.LzoCompressor;

import java.util.Arrays;

public class LZOUtil {

    public static byte[] lzo1xCompress(byte[] data) {
        LzoCompressor compressor = new LzoCompressor();
        byte[] out = new byte[compressor.maxCompressedLength(data.length)];
        int length = compressor.compress(data, 0, data.length, out, 0, out.length);
        return Arrays.copyOf(out, length);
    }
}
