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
 
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// snap to whichever end is nearer
		boolean flag;
		// Exactly 10 snaps off. 10 and 20 match switchThreshold and maxProgress in DoMoSwitcher
		// and must change with them.
		if(this.switcher.getProgress() <= 10) {
			this.switcher.setProgress(0);
			flag = false;
		}
		else
		{
			this.switcher.setProgress(20);
			flag = true;
		}
		DoMoSwitcher.applyChecked(this.switcher, flag);
	}
}
