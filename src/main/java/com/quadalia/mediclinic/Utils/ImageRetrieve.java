/*
 * Decodes an image file in two passes: the first reads only its size, and the second decodes it
 * with a power-of-two sample size that keeps both sides at least the requested size.
 */
package com.quadalia.mediclinic.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads an image file scaled down to about the requested size.
 */
public class ImageRetrieve {

    public ImageRetrieve() {
    }

    public Bitmap decodeSampledBitmapFromfile(String path, int reqWidth, int reqHeight) {
        // First pass reads only the bounds, to pick the sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // decodeFile returns null if the file can't be read or decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // For a 4000x3000 image and a 1000x1000 request: the halves are 2000 and 1500, so 1
        // becomes 2, but 1000 and 750 fail, giving 2 and a 2000x1500 result.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Comparing halves keeps the decoded image no smaller than requested on either side.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
