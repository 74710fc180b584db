package com.evrarel.eclean;

import android.os.Bundle;

import com.evrarel.eframe.DoActivity;

/**
 * File Type Analysis Activity
 */

public class AnalysisActivity extends DoActivity {

	@Override
    public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Screen content comes from the TypeAnalysis frame, which is loaded once it is assigned.
		frame = new TypeAnalysis(this);
		frame.onLoad();
    }

}
