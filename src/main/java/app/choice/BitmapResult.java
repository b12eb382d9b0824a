package app.choice;

import android.graphics.Bitmap;

/**
 * A decoded bitmap with the sample size it was decoded at; bitmap stays null when decoding failed.
 */
public class BitmapResult {
    public int sampleSize;
    public Bitmap bitmap;

    public BitmapResult(int sampleSize, Bitmap bitmap) {
        this.sampleSize = sampleSize;
        this.bitmap = bitmap;
    }
}
