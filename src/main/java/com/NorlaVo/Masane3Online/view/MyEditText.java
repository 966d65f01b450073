/*
 * Sets every text field, whether built in code or inflated from XML, to the typeface read from the
 * asset font.ttf. Each of the three constructors calls init after super returns, so this typeface
 * replaces any font the XML attributes applied.
 */
package com.NorlaVo.Masane3Online.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the app font (assets/font.ttf).
 */
public class MyEditText extends AppCompatEditText {

    /**
     * Static, so the asset is read once per process and the same Typeface is shared by every
     * MyEditText.
     */
    private static Typeface font;

    public MyEditText(Context context) {
        super(context);
        init(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        }
        setTypeface(font);
    }
}
