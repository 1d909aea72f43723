/*
 * Implements a bottom-menu tab whose icon and label colour follow one selected flag. Callers give
 * the icon pair and the colour pair once, then call setSelect on each tab. Every setter ends in
 * update(), which draws from all stored fields, so the setters may be called in any order. A pair
 * that was never set is left as the inflated layout shows it.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;

/**
 * Bottom menu tab: an icon over a label (layout widget_menu_button). setSelect swaps the icon and
 * the label colour between the normal and the selected pair.
 */
public class MenuButton extends FrameLayout {

    private ImageView ivIcon;
    private TextView tvName;
    /**
     * Zero means no icon was given; update() then leaves the layout's own icon in place.
     */
    private int normalRes;
    private int selectedRes;
    private int normalColor;
    private int selectedColor;
    /**
     * Stays false until setTextColor runs, so the label keeps the layout's colour until then.
     */
    private boolean hasColor;
    /**
     * Kept apart from View's selected state because update() reads it. setSelect writes both, so
     * the two agree.
     */
    private boolean select;

    public MenuButton(Context context) {
        this(context, null);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_menu_button, this, true);
        ivIcon = (ImageView) findViewById(R.id.iv_widget_menu_button_icon);
        tvName = (TextView) findViewById(R.id.tv_widget_menu_button_name);
        setClickable(true);
    }

    public void setImageResource(int normalRes, int selectedRes) {
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
        update();
    }

    public void setText(int strRes) {
        tvName.setText(strRes);
    }

    /**
     * @param px size in pixels, as Resources.getDimension gives it
     */
    public void setTextSize(float px) {
        // COMPLEX_UNIT_PX stops a second density scaling. For example, 14dp on a density-3 screen
        // arrives as 42, and 42 is the size the label gets.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTextColor(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.hasColor = true;
        update();
    }

    public void setSelect(boolean select) {
        this.select = select;
        // Sets the view's own selected state as well, so any state-list drawables in the inflated
        // layout switch along with the icon.
        setSelected(select);
        update();
    }

    private void update() {
        // Picks the icon for the current flag; a selected tab with no selected icon (0) keeps
        // whatever icon it last showed.
        int res = select ? selectedRes : normalRes;
        if (res != 0) {
            ivIcon.setImageResource(res);
        }
        if (hasColor) {
            tvName.setTextColor(select ? selectedColor : normalColor);
        }
    }
}
