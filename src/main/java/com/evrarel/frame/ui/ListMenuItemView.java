/*
 * Menu row layout that finds its icon and title children by the platform ids once inflation is
 * done. It applies a text appearance to the title when one is set, and paints a pressed color over
 * itself while pressed.
 */
package com.evrarel.frame.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListMenuItemView extends LinearLayout {

	/**
	 * Fully transparent, so drawColor leaves the canvas unchanged unless pressedColor is changed.
	 */
	private static final int DEFAULT_COLOR_PRESSED = 0x00000000;
	
	private int textAppearance = -1;
	private int pressedColor = DEFAULT_COLOR_PRESSED;
	private Context context;
	private ImageView iconView;
	private TextView titleView;

    public ListMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * defStyle is dropped; both constructors end up the same.
     */
    public ListMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        
    	if (isPressed()) {
    		canvas.drawColor(pressedColor);
    	}
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        iconView = (ImageView) findViewById(android.R.id.icon);
        titleView = (TextView) findViewById(android.R.id.title);
        // -1 means no appearance. Otherwise the layout must contain a TextView with the title id,
        // or titleView is null here.
        if (textAppearance != -1) {
            titleView.setTextAppearance(context, textAppearance);
        }
    }

    @Override
    protected void onMeasure(int measureSpecWidth, int measureSpecHeight) {
        super.onMeasure(measureSpecWidth, measureSpecHeight);
    }

}
