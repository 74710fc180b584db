/*
 * Turns a SeekBar into an on/off switch with a progress range of 0 to 20 and a checked flag.
 * SwitchSeekListener snaps the thumb to either end when the user lets go. applyChecked keeps the
 * progress and the flag in step.
 */
package com.evrarel.eframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.evrarel.eclean.R;

public class DoMoSwitcher extends SeekBar {
	/**
	 * With maxProgress 20 and switchThreshold 10, progress 0 to 10 counts as off and 11 to 20 as
	 * on.
	 */
	final int maxProgress = 20;
	final int switchThreshold = 10;
	boolean checked = false;
	SwitchListener listener;
	
	public DoMoSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public DoMoSwitcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		// Removing the progress drawable leaves only the background and the thumb visible.
		setProgressDrawable(null);
		setBackgroundResource(R.drawable.domo_switch_bg);
		setMax(maxProgress);
		setThumb(context.getResources().getDrawable(R.drawable.domo_switch_slide));
		setThumbOffset(0);
		
		setOnSeekBarChangeListener(new SwitchSeekListener(this));
	}

	/**
	 * Does nothing when the state is unchanged, even if the thumb sits mid-track. Otherwise it
	 * moves the thumb to 0 or maxProgress and stores the new state.
	 */
	static void applyChecked(DoMoSwitcher switcher, boolean checked) {
		if(switcher.checked != checked) {
			if(checked) {
				switcher.setProgress(switcher.maxProgress);
			}
			else {
				switcher.setProgress(0);
			}
			switcher.checked = checked;
		}
	}

}
