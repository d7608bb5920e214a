/*
 * Text view that picks its typeface from an XML attribute when inflated from a layout, and lets
 * code switch to any font asset by path.
 */
package com.DalbeVio.alarmclock.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dalbevio.alarm.clock.R;

public class MyTextView_old extends AppCompatTextView {

    Context context;
    String typefaceName = null;

    public MyTextView_old(Context context) {
        super(context, null);
    }

    public MyTextView_old(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyTypeface(attrs);
    }


    /**
     * Reads the first attribute of the TypefaceEditText styleable; only emptiness matters: absent
     * or empty gives GOTHICB.TTF, any other value gives DIGIFAW_0.TTF.
     */
    private void applyTypeface(AttributeSet attrs) {
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.TypefaceEditText);
        typefaceName = a.getString(0);
        a.recycle();
        if (TextUtils.isEmpty(typefaceName)){
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF"));
        }else {
            setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "fonts/DIGIFAW_0.TTF"));
        }
    }

    /**
     * Loads the given asset path as the typeface and remembers it; null or empty input is ignored
     * and keeps the current face.
     */
    public void setTypeface(String typeface) {
        if (!TextUtils.isEmpty(typeface)){
            typefaceName = typeface;
            setTypeface(Typeface.createFromAsset(context.getAssets(),
                    typeface));
        }
    }

}
