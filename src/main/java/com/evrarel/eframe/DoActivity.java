/*
 * Forwards each lifecycle, configuration and key callback of this activity to the MainScreen held
 * in frame. frame must be assigned before onStart, the first callback that uses it, or a
 * NullPointerException follows.
 */
package com.evrarel.eframe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public class DoActivity extends Activity
{
	public MainScreen frame;
	
	/**
	 * Any result, whatever its request and result codes, only resets frame.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		frame.onReset();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config){
		frame.onRefresh();
		super.onConfigurationChanged(config);
	}
	
	@Override
	public void onDestroy(){
		frame.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key's result is decided by frame alone; super is never called.
		return frame.handleKey(keyCode, event);
	}

	@Override
	public void onPause() {
		// frame stops before the platform pause runs, and in onResume it starts only after the
		// platform resume.
		frame.onStop();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		frame.onStart();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		frame.onPrepare();
	}
	
	@Override
	public void onStop() {
		frame.release();
		super.onStop();
	}
	
}
