/*
 * Activity whose content is a StorageCore frame, built and loaded in onCreate.
 */
package com.evrarel.eclean;

import android.os.Bundle;

import com.evrarel.eframe.DoActivity;

/**
 * Storage Search Activity
 */

public class StorageActivity extends DoActivity {

    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
		frame = new StorageCore(this);
        frame.onLoad();
    }
    
}
