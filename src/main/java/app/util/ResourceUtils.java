package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import eu.valriza.game.southamericamap.StringIds;

// This class is for operating with resources used in the application
public abstract class ResourceUtils {

    // load a two dimensional array resource
    public static int[][] loadIntArrayResource(Context context, int id2DArray) {

        int[][] result = null;

        // A zero or negative id gives null before any resource access.
        if (id2DArray <= 0) return null;

        try {
            // number of columns of result
            int cols = 2;

            // load resources
            Resources res = context.getResources();
            // Each row is itself a typed array: slot 0 is an int and slot 1 is a resource id.
            TypedArray ar1 = res.obtainTypedArray(id2DArray);
            int rows = ar1.length();

            // construct the result 2D array
            result = new int[rows][cols];
            for (int i = 0; i < rows; i++) {
                TypedArray ar2 = res.obtainTypedArray(ar1.getResourceId(i, 0));
                // add values in result row
                result[i][0] = ar2.getInt(0, 0);
                result[i][1] = ar2.getResourceId(1, 0);
                // If an exception occurs, rows not yet loaded stay {0, 0} and any open array is
                // not recycled.
                ar2.recycle();
            }
            ar1.recycle();
        } catch (Exception e) {
            // return what has been loaded so far
        }
        return result;
    }

    // return status text based on status code
    public static String getStatusText(Context context, int status_c) {

        // return message
        String ret = "";
        // resources object
        Resources resources;

        // Zero and negative codes give an empty string, and so do positive codes not listed below.
        if (status_c == 0) return "";
        if (status_c > 0) {
            // get content resources
            resources = context.getResources();
            // load status name using resources
            switch (status_c) {
                // Only the single-bit values 1 to 32 have labels, so combined flags such as 3 give
                // an empty string.
                case 1: {
                    ret = resources.getString(StringIds.label_flag_1);
                    break;
                }
                case 2: {
                    ret = resources.getString(StringIds.label_flag_2);
                    break;
                }
                case 4: {
                    ret = resources.getString(StringIds.label_flag_4);
                    break;
                }
                case 8: {
                    ret = resources.getString(StringIds.label_flag_8);
                    break;
                }
                case 16: {
                    ret = resources.getString(StringIds.label_flag_16);
                    break;
                }
                case 32: {
                    ret = resources.getString(StringIds.label_flag_32);
                    break;
                }
            }
        }
        return ret;
    }

    // with mode 0 the text comes from the title, or the single tap text when the title is empty
    public static String chooseText(Context context, int all, String title, String doubletap, String singletap) {
        // tap text
        String text = doubletap;

        // title must not be null when all is 0; any other value of all returns the double-tap
        // text.
        if (all == 0) {
            text = title.equals("") ? singletap : AppUtils.resolveString(context, title);
        }
        return  text;
    }

    // returns the second value unless it is empty, otherwise the first
    public static String firstNonEmpty(String first, String second) {
        // second must not be null, and first is returned even when it is empty too.
        return  (!second.equals("")) ? second : first;
    }
}
