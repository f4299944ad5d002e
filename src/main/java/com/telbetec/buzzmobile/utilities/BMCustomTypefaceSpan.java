/*
 * Applies one fixed Typeface to spanned text, both when it is drawn and when it is measured, so
 * measured widths match the drawn glyphs. Both paths share a helper that also imitates any bold or
 * italic the paint already had but the new typeface lacks.
 */
package com.telbetec.buzzmobile.utilities;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan drawing with a given Typeface (e.g. one from BMFontCache). A null Typeface leaves the text as it is.
 */
public class BMCustomTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public BMCustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyCustomTypeface(paint, mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeface(paint, mTypeface);
    }

    private static void applyCustomTypeface(Paint paint, Typeface typeface) {
        if (typeface == null)
            return;
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // These are the style bits the paint had that the new typeface lacks. For example, an old
        // BOLD_ITALIC paint (3) given a plain typeface (0) yields 3, so both bold and italic are
        // faked.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0)
            paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25f);
        paint.setTypeface(typeface);
    }
}
