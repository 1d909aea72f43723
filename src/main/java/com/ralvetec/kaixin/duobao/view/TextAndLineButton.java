/*
 * Implements a tab made of a label and an underline that show one selected state. The label colour
 * follows through the ViewGroup's selected state being passed down to its children, and the
 * overridden setSelected toggles the line. Text and size may come from XML, and each is applied
 * only if present, otherwise the layout's values stay.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;

/**
 * Tab with a label and an underline (layout view_textandline_button). setSelected(true)
 * highlights the label (its colour is a state list on the selected state) and shows the line.
 * Attributes: R.styleable.TextAndLineButton (text, textSize).
 */
public class TextAndLineButton extends FrameLayout {

    private TextView tvName;
    private View vLine;

    public TextAndLineButton(Context context) {
        this(context, null);
    }

    public TextAndLineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextAndLineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_textandline_button, this, true);
        tvName = (TextView) findViewById(R.id.tv_view_textandline_button_name);
        vLine = findViewById(R.id.v_view_textandline_button_line);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextAndLineButton);
            String text = a.getString(R.styleable.TextAndLineButton_text);
            if (text != null) {
                tvName.setText(text);
            }
            // hasValue is checked first so a missing attribute leaves the layout's size alone
            // instead of setting it to 0. getDimension has already converted to pixels, hence
            // COMPLEX_UNIT_PX.
            if (a.hasValue(R.styleable.TextAndLineButton_textSize)) {
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.TextAndLineButton_textSize, 0));
            }
            a.recycle();
        }
        setClickable(true);
        // Hides the line at construction, so a new tab starts unselected whatever the layout says.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // INVISIBLE rather than GONE keeps the line's space reserved, so the tab's height does not
        // change when selection changes.
        vLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
