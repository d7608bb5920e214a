package com.DalbeVio.alarmclock.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dalbevio.alarm.clock.R;

public class MyTextView extends AppCompatTextView {

    Context context;
    String typefaceName = null;

    /**
     * This constructor leaves context null and applies no typeface, so setTypeface(String) needs
     * the attrs constructor.
     */
    public MyTextView(Context context) {
        super(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyTypeface(attrs);

        // Font padding is turned off and then the leftover gap is trimmed with negative padding. j
        // is the measured height minus the text size, e.g. 40 - 31 = 9, which gives -9 on the top
        // and bottom when the height and the text size plus one are both even, and one less
        // otherwise.
        setIncludeFontPadding(false);
        int i = measureHeight(this);
        int textSize = (int) getTextSize() + 1;
        int j = (int) (i - getTextSize());
        // trim the extra font padding above and below the text
        if (i % 2 == 0 && textSize % 2 == 0) {
            setPadding(0, 0 - j, 0, 0 - j);
        } else {
            j = j - 1;
            setPadding(0, 0 - j, 0, 0 - j);
        }
    }

    /**
     * Measures with UNSPECIFIED on both axes, so the result is the view's natural height before
     * layout.
     */
    public static int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * The attribute value only picks between two bundled fonts: empty gives the Gothic font, any
     * other text gives the digital font. It is not used as a path.
     */
    private void applyTypeface(AttributeSet attrs) {
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.TypefaceEditText);
        typefaceName = a.getString(0);
        // The TypedArray is recycled right after the read, since it is a pooled resource.
        a.recycle();
        if (TextUtils.isEmpty(typefaceName)) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF"));
        } else {
            setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "fonts/DIGIFAW_0.TTF"));
        }
    }

    /**
     * Unlike the attribute, this value is used as an asset path. An empty or null value leaves the
     * current typeface.
     */
    public void setTypeface(String typeface) {
        if (!TextUtils.isEmpty(typeface)) {
            typefaceName = typeface;
            setTypeface(Typeface.createFromAsset(context.getAssets(),
                    typeface));
        }
    }

}
