package app.choice;

import android.graphics.drawable.Drawable;

/**
 * One cell of the map grid, built from a map_items row [id, drawable, title string, name string].
 * image is filled in once the drawable has been decoded.
 */
public class GridItem {
    public int id;
    public int resId;
    public int titleRes;
    public int nameRes;
    public Drawable image;

    public GridItem(int id, int resId, int titleRes, int nameRes, Drawable image) {
        this.id = id;
        this.resId = resId;
        this.titleRes = titleRes;
        this.nameRes = nameRes;
        this.image = image;
    }
}
