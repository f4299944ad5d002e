/*
 * Loads typefaces from assets under "fonts/" by file name and keeps them in a static Hashtable, so
 * each font is read once; a failed load returns null and is not cached, so the next call tries
 * again.
 */
package com.telbetec.buzzmobile.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class BMFontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String fontName, Context context) {
        Typeface tf = fontCache.get(fontName);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            }
            catch (Exception e) {
                return null;
            }
            fontCache.put(fontName, tf);
        }
        return tf;
    }
}
