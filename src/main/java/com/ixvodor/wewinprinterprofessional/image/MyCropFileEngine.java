/*
 * Does the crop itself instead of opening a cropping screen. It decodes the source, cuts the
 * centred square, writes it as JPEG to the destination Uri, and then reports success or error by
 * calling the fragment's onActivityResult directly with the selector's request code.
 */
package com.ixvodor.wewinprinterprofessional.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.engine.CropFileEngine;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crops the picked picture to the largest centred square (the avatar) and hands the result back to
 * the picture selector as a finished crop request.
 */
public class MyCropFileEngine implements CropFileEngine {
    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        ContentResolver resolver = fragment.requireContext().getContentResolver();
        try (InputStream in = resolver.openInputStream(srcUri); OutputStream out = resolver.openOutputStream(destinationUri)) {
            // An image that cannot be decoded gives null here; the exception that follows lands in
            // the catch and is reported as a crop error.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The offsets centre the square. For example, a 400×300 image gives size 300 with a
            // left offset of 50 and a top offset of 0.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            LogUtils.e("crop failed: " + e.getMessage());
            fragment.onActivityResult(requestCode, Crop.RESULT_CROP_ERROR, null);
            return;
        }
        // EXTRA_OUTPUT carries the destination Uri, where the selector finds the cropped file.
        Intent data = new Intent();
        data.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
    }
}
