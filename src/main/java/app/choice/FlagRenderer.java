/*
 * Renders flag images from a descriptor string of the form format;patternType;source, and also
 * builds and edits such descriptors. Parsing stores the format, pattern type, source text and
 * color list in shared fields, and render also stores the target width and height there. Each draw
 * method reads those fields to paint one geometric pattern onto a new ARGB_8888 bitmap. Pattern 8
 * instead loads a photo from a content URI, from a bitmap passed in, or from a file path. Because
 * setDescriptor and setColor parse into the same fields, an instance always holds the last
 * descriptor that parsed, and toDescriptor writes those colors back in a form parseDescriptor
 * accepts.
 */
package app.choice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;

import app.util.AppUtils;

import eu.valriza.game.southamericamap.StyleIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//Pattern Types
//   1: 1 Color.
//   2: 2 Colors for 2 equivalent horizontal Stripes, top one first.
//   3: 3 Colors for 3 equivalent horizontal Stripes, top one first.
//   4: 4 Colors for 4 equivalent horizontal Stripes, top one first.
//   5: 2 Colors for 2 equivalent vertical Stripes, left one first.
//   6: 3 Colors, left third in the first color, the rest in the second, right third in the third.
//   7: 4 Colors for 4 equivalent vertical Stripes, left one first.
//   8: Photo Selected From Gallery.
//   9: 3 Colors, background with a bordered cross.
//  10: 2 Colors, background with a cross.
//  11: 2 Colors, background with four triangles at the edges.
//  12: 2 Colors, circle on a field.
//  13: 3 Colors, triangle split with the wedge on the left side.
//  14: 3 Colors, triangle split with the wedge on the right side.
// 999: Fixed black, red and yellow pattern.
public class FlagRenderer
{
    /**
     * Used to open content URIs in loadUriBitmap and to read the too-large message string in
     * checkImageSize.
     */
    private Context context;
    /**
     * Filled only when a format-1 descriptor parses, and changed in place by setColor; descriptors
     * of other formats leave it as it was. Every draw method except drawThreeColorQuarters checks
     * its length first and draws nothing when the count differs.
     */
    private int[] colors;

    /**
     * Chooses the draw method in render. A value with no case there leaves the new bitmap undrawn.
     */
    private int patternType; // 8 means a photo selected from the gallery
    /**
     * The third descriptor part. For format 1 it is the raw comma-separated color list; for format
     * 2 it is the same text with every comma removed, and pattern 8 uses it as a file path.
     */
    private String source;
    /**
     * render and checkImageSize assign width and height before anything reads them. loadUriBitmap
     * reads width to pick its sample size, so calling it directly uses whatever size was set last.
     */
    private int width;
    private int height;
    /**
     * The first descriptor part; only the values 1 and 2 change how source is treated.
     */
    private int format;

    public FlagRenderer(Context context) {
        this.context = context;
    }

    /**
     * Pattern 9: a bordered cross on a 25 by 18 grid, with an outer arm four units wide in
     * colors[1] and an inner arm two units wide in colors[2]. For a 250x180 canvas, both outer
     * arms span 70..110 and both inner arms span 80..100.
     */
    private void drawTripleBandCross(Canvas canvas) {

        int color2;
        int color3;
        Path path0;
        Path path1;
        Path path2;
        Path path3;
        Path path;
        Paint background;

        // Needs exactly three colors; any other count returns before anything is drawn.
        if (colors.length != 3) {
            return;
        }

        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(colors[0]);

        color2 = (colors[1]);
        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(color2);

        color3 = (colors[2]);
        Paint horizontal3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal3.setColor(color3);

        // Covers the whole canvas in colors[0] first, so the cross is painted over it.
        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0,  height);
        path.lineTo(0,  0);
        canvas.drawPath(path, background);

        // Outer horizontal arm, rows 7 to 11 of 18, so it is centered vertically. A height of 180
        // gives 70..110.
        path0 = new Path();
        path0.moveTo(0, ((height * 7)/18.0F));
        path0.lineTo((width * 25)/25.0F, ((height * 7)/18.0F));
        path0.lineTo((width * 25)/25.0F, ((height * 11)/18.0F));
        path0.lineTo(0,  ((height * 11)/18.0F));
        path0.lineTo(0,  ((height * 7)/18.0F));
        canvas.drawPath(path0, horizontal2);

        // Outer vertical arm, columns 7 to 11 of 25, so it sits left of center. A width of 250
        // gives 70..110.
        path1 = new Path();
        path1.moveTo(((width * 7)/25.0F), 0);
        path1.lineTo(((width * 11)/25.0F), 0);
        path1.lineTo(((width * 11)/25.0F), height);
        path1.lineTo(((width * 7)/25.0F),  height);
        path1.lineTo(((width * 7)/25.0F),  0);
        canvas.drawPath(path1, horizontal2);

        // The inner arms are painted after the outer ones. This leaves one grid unit of colors[1]
        // showing on each side as a border; painting them first would let the outer arms hide
        // them.
        path2 = new Path();
        path2.moveTo(0, ((height * 8)/18.0F));
        path2.lineTo((width * 25)/25.0F, ((height * 8)/18.0F));
        path2.lineTo((width * 25)/25.0F, ((height * 10)/18.0F));
        path2.lineTo(0,  ((height * 10)/18.0F));
        path2.lineTo(0,  ((height * 8)/18.0F));
        canvas.drawPath(path2, horizontal3);

        path3 = new Path();
        path3.moveTo(((width * 8)/25.0F), 0);
        path3.lineTo(((width * 10)/25.0F), 0);
        path3.lineTo(((width * 10)/25.0F), height);
        path3.lineTo(((width * 8)/25.0F),  height);
        path3.lineTo(((width * 8)/25.0F),  0);
        canvas.drawPath(path3, horizontal3);
    }

    /**
     * Pattern 10: a plain cross in colors[1] over colors[0] on a 37 by 28 grid, each arm four
     * units wide. Exactly two colors are required.
     */
    private void drawDoubleBandCross(Canvas canvas) {

        Path path0;
        Path path1;
        Path path;
        Paint background;

        if (colors.length != 2) {
            return;
        }

        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(colors[0]);

        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(colors[1]);

        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0,  height);
        path.lineTo(0,  0);
        canvas.drawPath(path, background);

        // Horizontal arm at rows 12 to 16 of 28, which is 120..160 for a height of 280.
        path0 = new Path();
        path0.moveTo(0, ((height * 12)/28.0F));
        path0.lineTo((width * 37)/37.0F, ((height * 12)/28.0F));
        path0.lineTo((width * 37)/37.0F, ((height * 16)/28.0F));
        path0.lineTo(0,  ((height * 16)/28.0F));
        path0.lineTo(0,  ((height * 12)/28.0F));
        canvas.drawPath(path0, horizontal2);

        // Vertical arm at columns 12 to 16 of 37, left of center, which is 120..160 for a width of
        // 370.
        path1 = new Path();
        path1.moveTo(((width * 12)/37.0F), 0);
        path1.lineTo(((width * 16)/37.0F), 0);
        path1.lineTo(((width * 16)/37.0F), height);
        path1.lineTo(((width * 12)/37.0F),  height);
        path1.lineTo(((width * 12)/37.0F),  0);
        canvas.drawPath(path1, horizontal2);

    }

    /**
     * Pattern 11: four triangles in colors[1], each with its base on one edge and its apex
     * pointing inward. Bands of the colors[0] background stay visible between neighbouring
     * triangles. Exactly two colors are required.
     */
    private void drawTriangleCross(Canvas canvas) {

        Path path0;
        Path path1;
        Path path2;
        Path path3;
        Path path;
        Paint background;

        if (colors.length != 2) {
            return;
        }

        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(colors[0]);

        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(colors[1]);

        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0,  height);
        path.lineTo(0,  0);
        canvas.drawPath(path, background);

        // Left triangle. On a 530x320 canvas its base runs from y=38 to y=282 on the left edge,
        // and its apex sits at x=202 at mid-height.
        path0 = new Path();
        path0.moveTo(0, height * 0.11875f);
        path0.lineTo(width * 0.3811321f, height / 2.0F);
        path0.lineTo(0, height - (height * 0.11875f));
        path0.lineTo(0, height * 0.11875f);
        canvas.drawPath(path0, horizontal2);

        // Top triangle. On a 530x320 canvas its base runs from x=62 to x=468 on the top edge, and
        // its apex sits at y=122 at mid-width.
        path1 = new Path();
        path1.moveTo(width * 0.11698113f, 0);
        path1.lineTo(width - (width * 0.11698113f), 0);
        path1.lineTo(width / 2.0F, height * 0.38125f);
        path1.lineTo(width * 0.11698113f, 0);
        canvas.drawPath(path1, horizontal2);

        // Right triangle, the left one mirrored across the vertical center line.
        path2 = new Path();
        path2.moveTo(width, height * 0.11875f);
        path2.lineTo(width - (width * 0.3811321f), height / 2.0F);
        path2.lineTo(width, height - (height * 0.11875f));
        path2.lineTo(width, height * 0.11875f);
        canvas.drawPath(path2, horizontal2);

        // Bottom triangle, the top one mirrored across the horizontal center line.
        path3 = new Path();
        path3.moveTo(width * 0.11698113f, height);
        path3.lineTo(width - (width * 0.11698113f), height);
        path3.lineTo(width / 2.0F, height - (height * 0.38125f));
        path3.lineTo(width * 0.11698113f, height);
        canvas.drawPath(path3, horizontal2);

    }

    /**
     * Pattern 12: a disc in colors[1], centered on a colors[0] field. Exactly two colors are
     * required.
     */
    private void drawCircleOnField(Canvas canvas) {

        Path path;
        Paint background;

        if (colors.length != 2) {
            return;
        }

        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(colors[0]);

        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(colors[1]);

        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(0,  height);
        path.lineTo(0,  0);
        canvas.drawPath(path, background);

        // The radius depends on the width alone, so a 660-wide canvas gets a radius of 130
        // whatever its height.
        canvas.drawCircle(width / 2f, height / 2f, width * 0.19696969f, horizontal2);

    }

    /**
     * Pattern 13: three regions that tile the canvas, all meeting at its center. A wedge in
     * colors[2] points in from the left edge.
     */
    private void drawTriangleSplitThree(Canvas canvas) {

        Path path0;
        Path path1;
        Path path2;
        Paint background;

        if (colors.length != 3) {
            return;
        }

        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(colors[0]);

        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(colors[1]);

        Paint horizontal3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal3.setColor(colors[2]);

        path0 = new Path();
        path1 = new Path();

        // Bottom region, from the center out to the right and down to the whole bottom edge, in
        // colors[1].
        path0.moveTo(width / 2.0F,  height / 2.0F);
        path0.lineTo(width, height / 2.0F);
        path0.lineTo(width, height);
        path0.lineTo(0,  height);
        path0.lineTo(width / 2.0F,  height / 2.0F);

        // Left wedge, with its corners at both left corners and the center.
        path1.moveTo(0, 0);
        path1.lineTo(width / 2.0F, height / 2.0F);
        path1.lineTo(0, height);
        path1.lineTo(0, 0);

        // Top-right region, from the top edge down to the right midpoint and the center, in
        // colors[0].
        path2 = new Path();
        path2.moveTo(0, 0);
        path2.lineTo(width, 0);
        path2.lineTo(width,  height / 2.0F);
        path2.lineTo(width / 2.0F, height / 2.0F);
        path2.lineTo(0, 0);

        // The wedge is painted last, so it sits on top along the edges it shares with the others.
        canvas.drawPath(path2, background);
        canvas.drawPath(path0, horizontal2);
        canvas.drawPath(path1, horizontal3);

    }

    /**
     * Pattern 14 mirrors pattern 13: the colors[2] wedge points in from the right edge. Its
     * colors[0] region covers the top left and its colors[1] region the bottom left.
     */
    private void drawTriangleSplitTwo(Canvas canvas) {

        Path path0;
        Path path1;
        Path path2;
        Paint background;

        if (colors.length != 3) {
            return;
        }

        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(colors[0]);

        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(colors[1]);

        Paint horizontal3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal3.setColor(colors[2]);

        path0 = new Path();
        path1 = new Path();

        path0.moveTo(0, height / 2.0F);
        path0.lineTo(width / 2.0F, height / 2.0F);
        path0.lineTo(width, height);
        path0.lineTo(0,  height);
        path0.lineTo(0,  height / 2.0F);

        path1.moveTo(width, 0);
        path1.lineTo(width, height);
        path1.lineTo(width / 2.0F, height / 2.0F);
        path1.lineTo(width, 0);

        path2 = new Path();
        path2.moveTo(0, 0);
        path2.lineTo(width, 0);
        path2.lineTo(width / 2.0F,  height / 2.0F);
        path2.lineTo(0, height / 2.0F);
        path2.lineTo(0, 0);

        canvas.drawPath(path2, background);
        canvas.drawPath(path0, horizontal2);
        canvas.drawPath(path1, horizontal3);

    }

    /**
     * Pattern 999 ignores the parsed colors entirely. The yellow block covers the second quarter
     * of the width in the top half, so a 400x200 canvas gets yellow at x 100..200 and y 0..100
     * over the black half.
     */
    private void drawThreeColorQuarters(Canvas canvas) {

        Path path;
        Path path0;
        Path path1;
        Paint background;
        Paint horizontal2;
        Paint horizontal3;

        background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(0xFF000000);

        horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(0xFFFF0000);

        horizontal3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal3.setColor(0xFFFFFF00);

        path = new Path();
        path0 = new Path();
        path1 = new Path();

        path.moveTo(0, 0);
        path.lineTo(width / 2.0F,  0);
        path.lineTo(width / 2.0F,  height);
        path.lineTo(0,  height);
        path.lineTo(0,  0);

        path0.moveTo(width / 2.0F, 0);
        path0.lineTo(width, 0);
        path0.lineTo(width,  height);
        path0.lineTo(width / 2.0F, height);
        path0.lineTo(width / 2.0F, 0);

        path1.moveTo(width / 4.0F,  0);
        path1.lineTo(width / 2.0F, 0);
        path1.lineTo(width / 2.0F,  height / 2.0F);
        path1.lineTo(width / 4.0F, height / 2.0F);
        path1.lineTo(width / 4.0F,  0);

        canvas.drawPath(path, background);
        canvas.drawPath(path0, horizontal2);
        canvas.drawPath(path1, horizontal3);

    }

    /**
     * An empty name yields 0, which is fully transparent black. Any text Color.parseColor cannot
     * read throws IllegalArgumentException to the caller.
     */
    private int parseColor(String colorName)
    {
        int color = 0;
        if (!colorName.equals(""))
            color = Color.parseColor(colorName);
        return color;
    }

    private int[] parseColorList(String colorList)
    {
        String[] parts;

        // String.split drops trailing empty strings, so "#FF0000,#00FF00," gives two colors. An
        // empty entry in the middle, as in "#FF0000,,#00FF00", becomes 0.
        parts = colorList.split(",");
        int[] colors = new int[parts.length];

        for (int i = 0; i < parts.length; i++)
            colors[i] = parseColor(parts[i]);

        return colors;
    }

    /**
     * Splits a descriptor such as "1;3;#FF0000,#FFFFFF,#0000FF," into format 1, pattern 3 and the
     * color text.
     */
    private void parseDescriptor(String scheme)
    {
        String[] parts;

        parts = scheme.split(";");
        // Anything but three parts leaves every field unchanged, so later drawing reuses the
        // previous descriptor. "1;1;" also lands here, because split drops its empty last part.
        if (parts.length != 3) {
            return;
        }

        format = AppUtils.parseInt(parts[0]);
        patternType = AppUtils.parseInt(parts[1]);
        source = parts[2];

        if (format == 1)
            colors = parseColorList(source);

        // For format 2, "2;8;/sdcard/flag.png," becomes the path "/sdcard/flag.png". Commas inside
        // the path are removed as well.
        if (format == 2)
            source = source.replace(",","");

    }

    /**
     * A factor of 3.0 yields 2, 5.7 floors to 5 and yields 4, and anything below 1 gives
     * highestOneBit(0)=0, which becomes 1.
     */
    private static int calculateSampleSize(double inSampleSize)
    {
        // Largest power of two not above the requested factor, at least 1
        int sampleSize = Integer.highestOneBit((int) Math.floor(inSampleSize));
        return sampleSize == 0 ? 1 : sampleSize;
    }

    /**
     * Decodes in two passes. The first reads only the bounds, and the second decodes with a sample
     * size chosen so the result stays at least as large as the target in one dimension.
     */
    private static Bitmap decodeScaledBitmap(String file, int width, int height, boolean forceHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(file, options);

        // A missing or unreadable file leaves the bounds non-positive, and the method returns null
        // without decoding.
        if ((options.outHeight > 0) && (options.outWidth > 0)) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;

            // The factor grows while both sampled sides still exceed the target. For 1000x800 into
            // 200x200 it stops at 4, because 800/4 is not above 200.
            while ((options.outWidth / options.inSampleSize > width) &&
                    (options.outHeight / options.inSampleSize > height)) {
                options.inSampleSize = (options.inSampleSize + 1);
            }
            // Stepping back one gives 3 in that example. An image already within the target stops
            // at once at 2, which becomes 1.
            options.inSampleSize = (options.inSampleSize - 1);

            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file, options);
            if (bitmap != null && forceHeight) {
                // With forceHeight the bitmap is stretched to exactly width by height, ignoring
                // the aspect ratio, and filtering is turned off.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Pattern 1 needs exactly one color and covers the whole canvas with it.
     */
    private void drawSolidFill(Canvas canvas)
    {
        if (colors.length != 1)
            return;

        int color1 = (colors[0]);
        Paint horizontal1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal1.setColor(color1);

        Path path1 = new Path();
        path1.moveTo(0,0);
        path1.lineTo(width,0);
        path1.lineTo(width, height);
        path1.lineTo(0,  height);
        path1.lineTo(0,  0);
        canvas.drawPath(path1, horizontal1);
    }

    /**
     * Pattern 2 splits at height/2 in floating point, so a height of 101 splits at 50.5.
     */
    private void drawTwoBands(Canvas canvas)
    {
        if (colors.length != 2)
            return;

        int color1 = (colors[0]);
        Paint horizontal1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal1.setColor(color1);

        int color2 = (colors[1]);
        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(color2);

        Path path1 = new Path();
        path1.moveTo(0,0);
        path1.lineTo(width,0);
        path1.lineTo(width, height / 2.0F);
        path1.lineTo(0,  height / 2.0F);
        path1.lineTo(0,  0);
        canvas.drawPath(path1, horizontal1);

        Path path2 = new Path();
        path2.moveTo(0,  height / 2.0F);
        path2.lineTo(width, height / 2.0F);
        path2.lineTo(width, height);
        path2.lineTo(0,  height);
        path2.lineTo(0,  height / 2.0F);
        canvas.drawPath(path2, horizontal2);
    }

    /**
     * Pattern 3 draws thirds top to bottom; a height of 90 gives bands at 0..30, 30..60 and
     * 60..90.
     */
    private void drawThreeBands(Canvas canvas)
    {
        if (colors.length != 3)
            return;

        int color1 = (colors[0]);
        Paint horizontal1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal1.setColor(color1);

        int color2 = (colors[1]);
        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(color2);

        int color3 = (colors[2]);
        Paint horizontal3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal3.setColor(color3);

        Path path1 = new Path();
        path1.moveTo(0, 0);
        path1.lineTo(width, 0);
        path1.lineTo(width, height / 3.0F);
        path1.lineTo(0, height / 3.0F);
        path1.lineTo(0, 0);
        canvas.drawPath(path1, horizontal1);

        Path path2 = new Path();
        path2.moveTo(0, height / 3.0F);
        path2.lineTo(width, height / 3.0F);
        path2.lineTo(width, (height * 2) / 3.0F);
        path2.lineTo(0, (height * 2) / 3.0F);
        path2.lineTo(0, height / 3.0F);
        canvas.drawPath(path2, horizontal2);

        Path path3 = new Path();
        path3.moveTo(0, (height * 2) / 3.0F);
        path3.lineTo(width, (height * 2) / 3.0F);
        path3.lineTo(width, height);
        path3.lineTo(0, height);
        path3.lineTo(0, (height * 2) / 3.0F);
        canvas.drawPath(path3, horizontal3);
    }

    /**
     * Pattern 4 draws four equal bands top to bottom; a height of 200 splits at 50, 100 and 150.
     */
    private void drawFourBands(Canvas canvas)
    {
        if (colors.length != 4)
            return;

        int color1 = (colors[0]);
        Paint horizontal1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal1.setColor(color1);

        int color2 = (colors[1]);
        Paint horizontal2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal2.setColor(color2);

        int color3 = (colors[2]);
        Paint horizontal3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal3.setColor(color3);

        int color4 = (colors[3]);
        Paint horizontal4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontal4.setColor(color4);

        Path path1 = new Path();
        path1.moveTo(0, 0);
        path1.lineTo(width, 0);
        path1.lineTo(width, height / 4.0F);
        path1.lineTo(0, height / 4.0F);
        path1.lineTo(0, 0);
        canvas.drawPath(path1, horizontal1);

        Path path2 = new Path();
        path2.moveTo(0, height / 4.0F);
        path2.lineTo(width, height / 4.0F);
        path2.lineTo(width, height * 2 / 4.0F);
        path2.lineTo(0, height * 2 / 4.0F);
        path2.lineTo(0, height / 4.0F);
        canvas.drawPath(path2, horizontal2);

        Path path3 = new Path();
        path3.moveTo(0, height * 2 / 4.0F);
        path3.lineTo(width, height * 2 / 4.0F);
        path3.lineTo(width, height * 3 / 4.0F);
        path3.lineTo(0, height * 3 / 4.0F);
        path3.lineTo(0, height * 2 / 4.0F);
        canvas.drawPath(path3, horizontal3);

        Path path4 = new Path();
        path4.moveTo(0, height * 3 / 4.0F);
        path4.lineTo(width, height * 3 / 4.0F);
        path4.lineTo(width, height * 4 / 4.0F);
        path4.lineTo(0, height * 4 / 4.0F);
        path4.lineTo(0, height * 3 / 4.0F);
        canvas.drawPath(path4, horizontal4);
    }

    /**
     * Pattern 5 draws two equal columns, with colors[0] on the left.
     */
    private void drawTwoColumns(Canvas canvas)
    {
        if (colors.length != 2)
            return;

        int color1 = (colors[0]);
        Paint vertical1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical1.setColor(color1);

        int color2 = (colors[1]);
        Paint vertical2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical2.setColor(color2);

        Path path1 = new Path();
        path1.moveTo(0, 0);
        path1.lineTo(width / 2.0F, 0);
        path1.lineTo(width / 2.0F, height);
        path1.lineTo(0, height);
        path1.lineTo(0, 0);
        canvas.drawPath(path1, vertical1);

        Path path2 = new Path();
        path2.moveTo(width / 2.0F, 0);
        path2.lineTo(width * 2 / 2.0F, 0);
        path2.lineTo(width * 2 / 2.0F, height);
        path2.lineTo(width / 2.0F, height);
        path2.lineTo(width / 2.0F, 0);
        canvas.drawPath(path2, vertical2);
    }

    private void drawThreeColumns(Canvas canvas)
    {
        if (colors.length != 3)
            return;

        int color1 = (colors[0]);
        Paint vertical1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical1.setColor(color1);

        int color2 = (colors[1]);
        Paint vertical2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical2.setColor(color2);

        int color3 = (colors[2]);
        Paint vertical3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical3.setColor(color3);

        Path path1 = new Path();
        path1.moveTo(0, 0);
        path1.lineTo(width / 3.0F, 0);
        path1.lineTo(width / 3.0F, height);
        path1.lineTo(0, height);
        path1.lineTo(0, 0);
        canvas.drawPath(path1, vertical1);

        // The middle path spans from one third to the full width. The right third is painted over
        // it afterwards, so three equal columns show; drawing path3 first would let this path hide
        // it.
        Path path2 = new Path();
        path2.moveTo(width / 3.0F, 0);
        path2.lineTo(width * 3 / 3.0F, 0);
        path2.lineTo(width * 3 / 3.0F, height);
        path2.lineTo(width / 3.0F, height);
        path2.lineTo(width / 3.0F, 0);
        canvas.drawPath(path2, vertical2);

        Path path3 = new Path();
        path3.moveTo(width * 2 / 3.0F, 0);
        path3.lineTo(width * 3 / 3.0F, 0);
        path3.lineTo(width * 3 / 3.0F, height);
        path3.lineTo(width * 2 / 3.0F, height);
        path3.lineTo(width * 2 / 3.0F, 0);
        canvas.drawPath(path3, vertical3);
    }

    /**
     * Pattern 7 draws four equal columns left to right; a width of 400 splits at 100, 200 and 300.
     */
    private void drawFourColumns(Canvas canvas)
    {
        if (colors.length != 4)
            return;

        int color1 = (colors[0]);
        Paint vertical1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical1.setColor(color1);

        int color2 = (colors[1]);
        Paint vertical2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical2.setColor(color2);

        int color3 = (colors[2]);
        Paint vertical3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical3.setColor(color3);

        int color4 = (colors[3]);
        Paint vertical4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        vertical4.setColor(color4);

        Path path1 = new Path();
        path1.moveTo(0, 0);
        path1.lineTo(width / 4.0F, 0);
        path1.lineTo(width / 4.0F, height);
        path1.lineTo(0, height);
        path1.lineTo(0, 0);
        canvas.drawPath(path1, vertical1);

        Path path2 = new Path();
        path2.moveTo(width / 4.0F, 0);
        path2.lineTo(width * 2 / 4.0F, 0);
        path2.lineTo(width * 2 / 4.0F, height);
        path2.lineTo(width / 4.0F, height);
        path2.lineTo(width / 4.0F, 0);
        canvas.drawPath(path2, vertical2);

        Path path3 = new Path();
        path3.moveTo(width * 2 / 4.0F, 0);
        path3.lineTo(width * 3 / 4.0F, 0);
        path3.lineTo(width * 3 / 4.0F, height);
        path3.lineTo(width * 2 / 4.0F, height);
        path3.lineTo(width * 2 / 4.0F, 0);
        canvas.drawPath(path3, vertical3);

        Path path4 = new Path();
        path4.moveTo(width * 3 / 4.0F, 0);
        path4.lineTo(width * 4 / 4.0F, 0);
        path4.lineTo(width * 4 / 4.0F, height);
        path4.lineTo(width * 3 / 4.0F, height);
        path4.lineTo(width * 3 / 4.0F, 0);
        canvas.drawPath(path4, vertical4);
    }

    /**
     * Tries the file decode at most twice. Only an OutOfMemoryError leads to a second try at half
     * the target size.
     */
    private Bitmap loadScaledBitmap(String source)
    {
        Bitmap imageBitmap = null;
        int currentScale = 1;
        boolean memoryExceited = false;
        for (int i = 0; i < 2 && imageBitmap == null; i++)
        {
            try {
                imageBitmap = decodeScaledBitmap(source, width / currentScale, height / currentScale, true);
                // Ends the loop after any attempt that does not run out of memory, even when the
                // decode returned null.
                i = 2;
            } catch (OutOfMemoryError e) {
                memoryExceited = true;
                imageBitmap = null;
            } catch (Exception e) {
                i = 2;
            }

            if (memoryExceited)
            {
                memoryExceited = false;
                // The retry halves both sides; 800x500 becomes 400x250. Because forceHeight is
                // true, that smaller size is what gets returned.
                currentScale *= 2;
                try {
                    imageBitmap.recycle();
                } catch (Exception e) {
                }
            }
        }
        return imageBitmap;
    }

    /**
     * Returns code 0 when the image fits, -8 with the exception message when loading throws, and
     * -2 with a resource message when it exceeds 800x500.
     */
    public ImageResult checkImageSize(Uri uri, int width, int height)
    {
        int SCREEN_HEIGHT = 500;
        int SCREEN_WIDTH = 800;
        Bitmap imageBitmap = null;

        ImageResult result = new ImageResult(0, "");

        // Assigned before loading because loadUriBitmap samples by this.width.
        this.width = width;
        this.height = height;
        try
        {
            imageBitmap = loadUriBitmap(uri);
        }
        catch (IOException ex)
        {
            result.code = -8;
            result.message = ex.getMessage();
            imageBitmap = null;
        }
        catch (Exception ex)
        {
            result.code = -8;
            result.message = ex.getMessage();
            imageBitmap = null;
        }
        // A null bitmap returned without an exception still reports code 0.
        if (imageBitmap == null)
        {
            return result;
        }
        imageBitmap.getWidth();
        imageBitmap.getHeight();

        // The limit is checked on the already sampled bitmap. A 4000x3000 photo with width 1000 is
        // sampled by 4 to 1000x750, which exceeds it and gives -2.
        if ((imageBitmap.getWidth() > SCREEN_WIDTH) ||
                (imageBitmap.getHeight() > SCREEN_HEIGHT))
        {
            result.code = -2;
            result.message = context.getResources().getString(StyleIds.imageTooLarge);
        }

        return result;
    }

    /**
     * Same as parsing; a color Color.parseColor cannot read throws out of this call.
     */
    public void setDescriptor(String descriptor)
    {
        parseDescriptor(descriptor);
    }

    public byte[] toPngBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the encoded bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bas);
        return bas.toByteArray();
    }

    /**
     * An index past the end returns 0, the same value an empty color entry parses to.
     */
    public int getColor(int index)
    {
        if (colors.length > index)
            return colors[index];
        return 0;
    }

    public int getColorCount()
    {
        return colors.length;
    }

    /**
     * For format 1, pattern 2 and colors 0xFFFF0000 and 0xFF0000FF this yields
     * "1;2;#FF0000,#0000FF,". The trailing comma is dropped by split when parsed back.
     */
    public String toDescriptor()
    {
        String result = format + ";" + patternType + ";";

        for (int color : colors)
        {
            // Masking drops alpha, so 0x80FF0000 is written as #FF0000 and parses back as opaque
            // red.
            String hex = String.format("#%06X",color & 0x00FFFFFF);
            result += hex + ",";
        }

        return result;
    }

    /**
     * The trailing comma is harmless on parse. Format 2 removes it along with any other comma, and
     * format 1 drops it through split.
     */
    public String formatDescriptor(int format, int patternType, String functionCall)
    {
        String result = format + ";" + patternType + ";" + functionCall + ",";
        return result;
    }

    /**
     * Each string is copied as given, so it must be empty or something Color.parseColor accepts
     * for a format-1 descriptor to parse.
     */
    public String joinDescriptor(int format, int patternType, String colors[])
    {
        String result = format + ";" + patternType + ";";
        for (String color : colors)
        {
            result += color + ",";
        }
        return result;
    }

    /**
     * Returns a new pattern bitmap, or for pattern 8 a photo. It returns null when nothing could
     * be produced.
     */
    public Bitmap render(String descriptor, Bitmap splitImageBitmap, Uri splitImagePath, int width, int height)
    {
        Bitmap imageBitmap = null;
        try
        {
            this.width = width;
            this.height = height;

            // Parsing must come before drawing because every draw method reads colors and
            // patternType. A descriptor without three parts reuses the previous pattern and
            // colors.
            parseDescriptor(descriptor);

            // Pattern type 8 is a photo selected from the gallery
            if (patternType != 8) {
                // A fresh bitmap is created on each call and belongs to the caller.
                imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(imageBitmap);

                switch (patternType)
                {
                    case 1:
                        // Draw 1 Color
                        drawSolidFill(canvas);
                        break;
                    case 2:
                        // Draw 2 Colors top to bottom mapping
                        drawTwoBands(canvas);
                        break;
                    case 3:
                        // Draw 3 Colors top to bottom mapping
                        drawThreeBands(canvas);
                        break;
                    case 5:
                        // Draw 2 Colors left to right mapping
                        drawTwoColumns(canvas);
                        break;
                    case 6:
                        // Draw 3 Colors left to right mapping
                        drawThreeColumns(canvas);
                        break;
                    case 4:
                        // Draw 4 Colors top to bottom flag
                        drawFourBands(canvas);
                        break;
                    case 7:
                        // Draw 4 Colors left to right mapping
                        drawFourColumns(canvas);
                        break;
                    case 9:
                        // Draw 3 Colors and Cross Boarder
                        drawTripleBandCross(canvas);
                        break;
                    case 10:
                        // Draw 2 Colors and Cross Boarder
                        drawDoubleBandCross(canvas);
                        break;
                    case 11:
                        // Draw 2 Colors triangles and Cross Boarder
                        drawTriangleCross(canvas);
                        break;
                    case 12:
                        // Draw 2 Colors circle on a field
                        drawCircleOnField(canvas);
                        break;
                    case 13:
                        // Draw 3 Colors triangles
                        drawTriangleSplitThree(canvas);
                        break;
                    case 14:
                        // Draw 3 Colors triangles
                        drawTriangleSplitTwo(canvas);
                        break;
                    case 999:
                        drawThreeColorQuarters(canvas);
                        break;
                    // An unknown pattern type returns the new bitmap with nothing drawn on it.
                    default:
                }
            }

            else {
                //  Render Photo taken from Gallery
                if (splitImagePath == null)
                {
                    if (splitImageBitmap == null)
                    {
                        imageBitmap = loadScaledBitmap(source);
                    }
                    else
                    {
                        imageBitmap = splitImageBitmap;
                    }

                }
                else
                {
                    try
                    {
                        // Exceptions here are ignored, leaving imageBitmap null so the fallback
                        // below can run.
                        imageBitmap = loadUriBitmap(splitImagePath);
                    }
                    catch (Exception e)
                    {
                    }
                }

                // A failed uri load, also one whose uri can no longer be opened, falls back to the
                // file path, but only when no bitmap was passed in.
                if ((splitImageBitmap == null) && (imageBitmap == null))
                {
                    imageBitmap = loadScaledBitmap(source);
                }
            }
        }
        catch (OutOfMemoryError oom)
        {
        }
        catch (Exception oom)
        {
        }

        return imageBitmap;
    }

    public int getPatternType()
    {
        return patternType;
    }

    public int getFormat()
    {
        return format;
    }

    /**
     * Parses the descriptor and then replaces one entry, ignoring an index past the end. Call
     * toDescriptor afterwards to get the edited string. Only a format-1 descriptor refills colors,
     * so other formats edit the previous list.
     */
    public void setColor(String descriptor, int index, int color)
    {
        parseDescriptor(descriptor);

        if (colors.length > index)
            colors[index] = color;
    }

    /**
     * Opens the URI twice, because the bounds-only decode consumes the first stream.
     */
    public Bitmap loadUriBitmap(Uri uri)
            throws IOException
    {
        Bitmap imagebitmap = null;

        InputStream inputStream = context.getContentResolver().openInputStream(uri);

        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        dbo.inDither = true;
        dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(inputStream, null, dbo);

        if (inputStream != null)
        {
            inputStream.close();
        }

        int imageWidth, imageHeight, Dimension;
        imageWidth = dbo.outWidth;
        imageHeight = dbo.outHeight;
        double inSampleSize = 1D;

        // The bounds stay -1 when the stream is not a decodable image; the method then returns
        // null without opening the URI again.
        if (imageWidth != -1 && imageHeight != -1)
        {
            if (imageHeight > imageWidth)
            {
                Dimension = imageHeight;
            }
            else
            {
                Dimension = imageWidth;
            }

            // Only the longer side is compared, and only against width, with integer division. A
            // 3000x2000 image with width 800 gives 3000/800=3, which becomes sample size 2 and
            // decodes to about 1500x1000.
            if (Dimension > width)
            {
                inSampleSize = Dimension / width;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateSampleSize(inSampleSize);
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            inputStream = context.getContentResolver().openInputStream(uri);
            try
            {
                imagebitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }
            finally
            {
                // The second stream is closed even if decoding throws.
                inputStream.close();
            }
        }

        return imagebitmap;
    }
}
