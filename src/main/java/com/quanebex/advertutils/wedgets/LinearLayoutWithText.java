package com.quanebex.advertutils.wedgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quanebex.advertutils.R;

/**
 * A horizontal row whose first child is a label showing the app:text attribute; children given
 * in XML follow the label, which takes the spare width.
 */
public class LinearLayoutWithText extends LinearLayout {
    TextView txtText;

    public LinearLayoutWithText(Context context) {
        this(context, null);
    }

    public LinearLayoutWithText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        txtText = new TextView(context);
        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(0xFF333333);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutWithText);
        // An absent attribute gives null, leaving the label empty.
        txtText.setText(array.getString(R.styleable.LinearLayoutWithText_text));
        // The TypedArray is recycled as soon as its one value is read.
        array.recycle();
        // This runs in the constructor, before inflation adds the XML children, so index 0 puts
        // the label first. Width 0 with weight 1 gives it the spare width.
        addView(txtText, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
