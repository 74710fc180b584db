package com.evrarel.eclean;

import android.os.Bundle;

import com.evrarel.eframe.DoActivity;

/**
 * Cache Clean Activity
 */

public class CacheActivity extends DoActivity {

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Screen content comes from the CacheCleanPage frame, which is loaded once it is assigned.
		frame = new CacheCleanPage(this);
		frame.onLoad();
    }
    
}
