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

    /**
     * Only the attribute constructor inflates the layout; with this one the child views stay null
     * and every setter throws.
     */
    public TitleBarView(Context context) {
        super(context);
    }

    public TitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.title_bar, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        initWidget(typedArray);
    }

    public void initWidget(TypedArray array){
        imgLeft = findViewById(R.id.img_left);
        imgRight = findViewById(R.id.img_right);
        txtTitle = findViewById(R.id.txt_title);

        Drawable leftdra = array.getDrawable(R.styleable.TitleBarView_leftDrawable);
        setLeftImg(leftdra);

        Drawable rightdra = array.getDrawable(R.styleable.TitleBarView_rightDrawable);
        setRightImg(rightdra);

        setTitle(array.getString(R.styleable.TitleBarView_title));

        // -1 marks an unset color attribute
        int themeColor = array.getColor(R.styleable.TitleBarView_themeColor,-1);
        // Opaque white is 0xFFFFFFFF, which equals -1 as an int, so a theme color of pure white
        // reads as unset and is ignored; the same holds for both tints below.
        if(themeColor != -1){
            setThemeColor(themeColor);
        }

        // This runs after the theme color, so it replaces the title color the theme set; with no
        // titleColor attribute the title turns white even when a theme color is given.
        int titleColor = array.getColor(R.styleable.TitleBarView_titleColor,getResources().getColor(R.color.white));
        setTitleColor(titleColor);

        // Tints apply only to the drawable already in the view, so they must come after the images
        // are set above.
        int leftTint = array.getColor(R.styleable.TitleBarView_leftTint,-1);
        if(leftTint != -1){
            setLeftTint(leftTint);
        }

        int rightTint = array.getColor(R.styleable.TitleBarView_rightTint,-1);
        if(rightTint != -1){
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
     * A null drawable hides the view with GONE, so it also gives up its space in the bar.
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
        Drawable drawable = view.getDrawable();
        if(drawable != null) {
            drawable.setTint(color);
        }
    }
}
