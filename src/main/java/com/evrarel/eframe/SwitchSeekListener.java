/*
 * Lets a DoMoSwitcher's thumb move freely during a drag, then on release snaps it to one end and
 * updates the checked state. The progress and start-tracking callbacks do nothing.
 */
package com.evrarel.eframe;

import android.widget.SeekBar;

final class SwitchSeekListener implements SeekBar.OnSeekBarChangeListener {
	final DoMoSwitcher switcher;
	
	SwitchSeekListener(DoMoSwitcher switcher)
	{
		this.switcher = switcher;
	}
	
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
 
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}
 
	/**
	 * Release at 11 snaps to 20 and checks the switch; release at 10 snaps to 0 and unchecks it.
	 */
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// snap to whichever end is nearer
		boolean checked;
		// Exactly switchThreshold snaps off.
		if(this.switcher.getProgress() <= this.switcher.switchThreshold) {
			this.switcher.setProgress(0);
			checked = false;
		}
		else
		{
			this.switcher.setProgress(this.switcher.maxProgress);
			checked = true;
		}
		// The progress has already been snapped, so applyChecked sets the same value again and
		// changes the flag only when the state differs.
		DoMoSwitcher.applyChecked(this.switcher, checked);
	}
}
