/*
 * A title bar view that holds a left image, a right image and a title text, all styled from XML
 * attributes. The attribute constructor inflates the title_bar layout into this view, reads the
 * TitleBarView attributes and passes them to initWidget, which finds the child views and applies
 * drawables, title text, theme color, title color and per-side tints. The public setters change
 * the same children later. Tinting acts on the drawable an image already holds, so an image must
 * have its drawable before a tint can take effect.
 */
package com.quanebex.advertutils.wedgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.quanebex.advertutils.R;

public class TitleBarView extends LinearLayout {
    ImageView imgLeft;
    ImageView imgRight;
    TextView txtTitle;

    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.title_bar, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        initWidget(typedArray);
        // The array must not be read after recycle, so every attribute is read inside initWidget
        // first.
        typedArray.recycle();
    }

    /**
     * Must run after the layout is inflated, since findViewById looks the children up inside this
     * view.
     */
    public void initWidget(TypedArray array){
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);
        txtTitle = findViewById(R.id.txt_title);

        Drawable leftdra = array.getDrawable(R.styleable.TitleBarView_leftDrawable);
        // A missing attribute gives a null drawable, which hides that image.
        setLeftImg(leftdra);

        Drawable rightdra = array.getDrawable(R.styleable.TitleBarView_rightDrawable);
        setRightImg(rightdra);

        setTitle(array.getString(R.styleable.TitleBarView_title));

        // The -1 default is opaque white (0xFFFFFFFF), a real color, so hasValue, not the returned
        // value, decides whether the attribute was set.
        int themeColor = array.getColor(R.styleable.TitleBarView_themeColor,-1);
        if(array.hasValue(R.styleable.TitleBarView_themeColor)){
            // Drawables are set above, before any tint, because setTint skips an image that has no
            // drawable yet.
            setThemeColor(themeColor);
        }

        // This runs after the theme color, so a titleColor attribute replaces the title color the
        // theme set; with neither the title is white.
        int titleColor = array.getColor(R.styleable.TitleBarView_titleColor,
                array.getColor(R.styleable.TitleBarView_themeColor,getResources().getColor(R.color.white)));
        setTitleColor(titleColor);

        int leftTint = array.getColor(R.styleable.TitleBarView_leftTint,-1);
        if(array.hasValue(R.styleable.TitleBarView_leftTint)){
            setLeftTint(leftTint);
        }

        int rightTint = array.getColor(R.styleable.TitleBarView_rightTint,-1);
        if(array.hasValue(R.styleable.TitleBarView_rightTint)){
            setRightTint(rightTint);
        }
    }

    public void setLeftImg(Drawable drawable){
        setImgDrawable(imgLeft,drawable);
    }

    public void setRightImg(Drawable drawable){
        setImgDrawable(imgRight,drawable);
    }

    /**
     * GONE, not INVISIBLE, so a hidden image takes no space; a later non-null drawable makes it
     * visible again.
     */
    private void setImgDrawable(ImageView view,Drawable drawable){
        if(drawable == null){
            view.setVisibility(GONE);
        }else{
            view.setVisibility(VISIBLE);
            view.setImageDrawable(drawable);
        }

    }

    public void setTitle(String text){
        txtTitle.setText(text);
    }

    public void setTitleColor(@ColorInt int color){
        txtTitle.setTextColor(color);
    }

    public void setLeftOnClick(OnClickListener click){
        imgLeft.setOnClickListener(click);
    }
    public void setRightOnClick(OnClickListener  click){
        imgRight.setOnClickListener(click);
    }
    /**
     * A later setLeftTint, setRightTint or setTitleColor call replaces this color for that one
     * part.
     */
    public void setThemeColor(@ColorInt int color){
        setTint(imgLeft,color);
        setTint(imgRight,color);
        setTitleColor(color);
    }


    public void setLeftTint(@ColorInt int color){
        setTint(imgLeft,color);
    }

    public void setRightTint(@ColorInt int color){
        setTint(imgRight,color);
    }

    @SuppressLint("NewApi")
    private void setTint(ImageView view,@ColorInt int color){
        // Tints the drawable the view holds now; a drawable set afterwards is not tinted.
        Drawable drawable = view.getDrawable();
        if(drawable != null) {
            drawable.setTint(color);
        }
    }
}
