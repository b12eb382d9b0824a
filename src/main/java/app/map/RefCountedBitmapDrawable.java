/*
 * Keeps a use count and a cache count for one bitmap drawable. setInUse raises or lowers the use
 * count under the object lock, then calls recycleIfUnused. That method recycles the bitmap only
 * when both counts are at or below zero, recyclable is true, and the bitmap exists and is not yet
 * recycled.
 */
package app.map;

public class RefCountedBitmapDrawable extends android.graphics.drawable.BitmapDrawable
{
    private int useCount = 0;
    private int cacheCount = 0;

    private boolean recyclable;

    public RefCountedBitmapDrawable(android.content.res.Resources resources, android.graphics.Bitmap bitmap)
    {
        super(resources, bitmap);
    }

    private synchronized void recycleIfUnused()
    {
        try
        {
            if (this.useCount <= 0 && this.cacheCount <= 0 && this.recyclable)
            {
                if (isBitmapAlive())
                {
                    android.util.Log.d("CountingBitmapDrawable", "No longer being used or cached so recycling. " + this.toString());
                    getBitmap().recycle();
                }
            }
        }
        catch(Exception ex){}
    }

    private synchronized boolean isBitmapAlive()
    {
        android.graphics.Bitmap bitmap = null;
        try { bitmap = getBitmap(); } catch(Exception ex){}

        return bitmap != null && !bitmap.isRecycled();
    }

    public void setInUse(boolean inUse)
    {
        try
        {
            // The count changes under the lock, and the lock is released before the check. The
            // check takes the lock again because it is a synchronized method.
            synchronized (this)
            {
                if (inUse)
                {
                    this.useCount++;
                }
                else
                {
                    this.useCount--;
                }
            }

            recycleIfUnused();
        }
        catch(Exception ex){}
    }

}
