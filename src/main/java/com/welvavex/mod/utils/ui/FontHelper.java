/*
 * Reads a font asset path from a view's CustomFont attribute and sets the matching cached typeface
 * on a text view. A missing attribute or a font that fails to load leaves the typeface unchanged.
 */
package com.welvavex.mod.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontHelper {

    public static void apply(TextView textView, Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.welvavex.mod.R.styleable.CustomFont);

        // Index 0 is the first attribute of the CustomFont styleable; getString returns null when
        // it is unset, which applyFont ignores.
        final String customFont = typedArray.getString(0);
        applyFont(textView, customFont, context);

        typedArray.recycle();
    }

    public static void applyFont(TextView textView, final String font, Context context) {
        if(font == null){
            return;
        }

        Typeface typeface = TypefaceCache.loadTypeface(font, context);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }

    }
}
