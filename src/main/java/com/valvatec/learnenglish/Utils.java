/*
 * Static helpers for the screens: reformatting a timestamp string for display, picking a list
 * stripe colour resource by row position, and resizing bitmap drawables for button icons.
 */
package com.valvatec.learnenglish;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Parses a value shaped like yyyy-MM-dd'T'HH:mm:ss and re-emits it as day, short English month
     * name and year; if parsing throws ParseException, the trace is printed and the input string
     * is returned unchanged.
     */
    public static String formatDate(String rawDate) {
        String result = rawDate;
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    .parse(rawDate);
            result = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    .format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Cycles six stripe colour resource ids by position modulo 6, e.g. position 7 gives 1 and so
     * stripe2; it returns a resource id, not a colour value.
     */
    public static int getStripeColor(int position) {
        int stripeColor = 0;
        switch (position % 6) {
            case 0:
                stripeColor = R.color.list_item_left_vertical_stripe1;
                break;
            case 1:
                stripeColor = R.color.list_item_left_vertical_stripe2;
                break;
            case 2:
                stripeColor = R.color.list_item_left_vertical_stripe3;
                break;
            case 3:
                stripeColor = R.color.list_item_left_vertical_stripe4;
                break;
            case 4:
                stripeColor = R.color.list_item_left_vertical_stripe5;
                break;
            case 5:
                stripeColor = R.color.list_item_left_vertical_stripe6;
                break;
            // Reached only for a negative position, since Java's % keeps the sign (-1 % 6 is -1);
            // it logs and falls back to stripe1.
            default:
                Log.w("Utils", "Default color applied!");
                stripeColor = R.color.list_item_left_vertical_stripe1;
        }
        return stripeColor;
    }

    /**
     * Scales only BitmapDrawable instances, with filtering off; null and any other drawable type
     * come back as the same object, unscaled.
     */
    public static Drawable scaleDrawable(Resources resources, Drawable drawable, int newWidth, int newHeight) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), newWidth, newHeight, false);
                // Wrapping with resources lets the new drawable take the display density from
                // them.
                return new BitmapDrawable(resources, bitmap);
            }
        }
        return drawable;
    }

}
