/*
 * Declares the contract for an image loader and the shared helpers that decode a stream into a
 * downsampled Bitmap. Implementations answer canDecode for a request's s_2 parameters, and load
 * reports a BitmapResult or an error through Callback. decodeBitmap buffers the whole stream and,
 * when createBoundsOptions supplies options, decodes only the bounds first. It then derives
 * inSampleSize from loginParams.e and loginParams.f and decodes the pixels from the same bytes.
 */
package com.salesforce.marketingcloud.media;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

@SuppressLint("UnknownNullness")
public abstract class EndpointConfig {

    /**
     * Receives exactly one of the outcomes from load: a BitmapResult on success or the Throwable
     * that stopped it.
     */
    public interface Callback {

        void onSuccess(final BitmapResult bitmapResult);

        void onError(final Throwable throwable);
    }

    /**
     * Wraps a loaded image together with its source. The public constructors set only one of
     * bitmap and drawable and leave the other null, so hasBitmap and hasDrawable tell callers
     * which getter to use.
     */
    public final static class BitmapResult {
        private final Bitmap bitmap;
        private final Drawable drawable;
        private final o_2.b_2 source;

        public BitmapResult(Bitmap bitmap, o_2.b_2 source) {
            this(bitmap, null, source);
        }
        public BitmapResult(Drawable drawable, o_2.b_2 source) {
            this(null, drawable, source);
        }
        private BitmapResult(Bitmap bitmap, Drawable drawable, o_2.b_2 source) {
            this.bitmap = bitmap;
            this.drawable = drawable;
            this.source = source;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public o_2.b_2 getSource() {
            return source;
        }

        public boolean hasBitmap() {
            return bitmap != null;
        }

        public boolean hasDrawable() {
            return drawable != null;
        }
    }

    public abstract void load(final o_2 request, final s_2 loginParams, final Callback callback) throws IOException;

    public abstract boolean canDecode(final s_2 loginParams);

    /**
     * Must run after a bounds-only decode, because it reads outWidth and outHeight, which only
     * that pass fills in.
     */
    private static void configureSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        calculateSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options);
    }

    // A zero requested dimension means only the other one limits the sample size.
    public static void calculateSampleSize(
            int reqWidth,
            int reqHeight,
            int width,
            int height,
            BitmapFactory.Options options
    ) {
        // Example: a 1000x800 image with a requested size of 300x200 gives heightRatio
        // floor(800/200)=4 and widthRatio floor(1000/300)=3, so inSampleSize is 3.
        final int inSampleSize;

        // If the image already fits inside the requested size in both dimensions, it is not
        // subsampled.
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                inSampleSize = (int) Math.floor((float) width / (float) reqWidth);
            } else if (reqWidth == 0) {
                inSampleSize = (int) Math.floor((float) height / (float) reqHeight);
            } else {

                final int heightRatio = (int) Math.floor((float) height / (float) reqHeight);

                final int widthRatio = (int) Math.floor((float) width / (float) reqWidth);

                // Taking the smaller ratio keeps the decoded image at or above the requested size
                // in both dimensions.
                inSampleSize = Math.min(heightRatio, widthRatio);
            }
        } else {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        // Clearing this makes the next decodeStream with these options return pixels instead of
        // only bounds.
        options.inJustDecodeBounds = false;
    }

    public static boolean isBoundsOnly(final BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /**
     * Returns null when loginParams.d() is false. In that case decodeBitmap skips the bounds pass
     * and decodes once at full size.
     */
    public static BitmapFactory.Options createBoundsOptions(final s_2 loginParams) {
        if (loginParams.d()) {
            final BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            return o;
        }
        return null;
    }

    /**
     * Fails with IOException when BitmapFactory returns null, so callers never receive a null
     * Bitmap.
     */
    public static Bitmap decodeBitmap(final InputStream inputStream, final s_2 loginParams) throws IOException {
        final BitmapFactory.Options options = createBoundsOptions(loginParams);
        final boolean boundsOnly = isBoundsOnly(options);

        // The stream is read into memory so it can be decoded twice: bounds first, then pixels.
        final byte[] bytes = com.salesforce.marketingcloud.util.e_2.a(inputStream);
        if(boundsOnly)
            BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
        // The required width comes from loginParams.e and the required height from loginParams.f.
        if (boundsOnly) configureSampleSize(loginParams.e, loginParams.f, options);
        return
                Optional.ofNullable(BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options)).orElseThrow(() -> new IOException("Failed to decode bitmap"));
    }
}
