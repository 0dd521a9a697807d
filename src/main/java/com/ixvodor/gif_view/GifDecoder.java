/*
 * Decodes a GIF stream into a list of frame bitmaps with Glide's StandardGifDecoder, then serves
 * frames and per-frame delays by index. read must run first, because the frame list stays empty
 * until a read returns STATUS_OK. getDelay asks the underlying decoder directly. The nested
 * provider gives the decoder newly allocated bitmaps and arrays and ignores releases, so stored
 * frames are not reused from a pool.
 */
package com.ixvodor.gif_view;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gif 解码: 读取时由 Glide 的 StandardGifDecoder 解出全部帧
 */
public class GifDecoder {

    private final StandardGifDecoder decoder = new StandardGifDecoder(new FrameProvider());
    private final List<Bitmap> frames = new ArrayList<>();

    /**
     * 读取 Gif 数据流并解码全部帧
     *
     * @return 0 表示成功
     */
    public int read(InputStream inputStream) {
        // The whole stream is read into a byte array first. Frames are added only when the status
        // is STATUS_OK, and frames already held in the list are kept.
        int status = decoder.read(Utils.streamToBytes(inputStream));
        if (status == StandardGifDecoder.STATUS_OK) {
            for (int i = 0; i < decoder.getFrameCount(); i++) {
                // advance moves the decoder to the next frame before getNextFrame renders it, so
                // the first pass of the loop yields frame 0.
                decoder.advance();
                frames.add(decoder.getNextFrame());
            }
        }
        return status;
    }

    public Bitmap getFrame(int n) {
        return frames.get(n);
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * 第 n 帧的时长(毫秒)
     */
    public int getDelay(int n) {
        // The delay comes from the decoder's parsed header, not from the frame list.
        return decoder.getDelay(n);
    }

    /**
     * 每帧一张新图, 帧图由 GifDecoder 保存
     */
    private static class FrameProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
