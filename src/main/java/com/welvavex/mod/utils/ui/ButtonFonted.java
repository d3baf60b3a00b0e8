/*
 * A button that applies the font named by its XML CustomFont attribute; when built from code with
 * no attributes, it keeps the default typeface.
 */
package com.welvavex.mod.utils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class ButtonFonted extends AppCompatButton {
    public ButtonFonted(Context context) {
        super(context);
    }

    public ButtonFonted(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.apply(this, context, attrs);
    }

    public ButtonFonted(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.apply(this, context, attrs);
    }
}
