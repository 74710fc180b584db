/*
 * Shows help entries from a string array resource, chosen by the "help_id" intent extra, in a
 * list, and closes through a back button.
 */
package com.evrarel.eclean;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evrarel.ads.AdHelper;

import java.util.regex.Pattern;

/**
 * Provides help for the program
 *
 */
public class HelpActivity extends Activity {

	ImageButton backButton;
	ListView listView;
	static final Pattern drawablePattern = Pattern
			.compile(" *@(drawable/[a-z0-9_]+) *");
	public LayoutInflater inflater;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.domo_help);

		int titleId = R.array.help_content;
		// Falls back to R.array.help_content when the caller passes no help_id.
		titleId = getIntent().getIntExtra("help_id", titleId);

		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.domo_help_list);
		listView.setAdapter(new HelpListAdapter(this, getResources()
				.getStringArray(titleId)));
		// A fully transparent selector, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		backButton = (ImageButton) findViewById(R.id.domo_help_back_button);
		backButton.setOnClickListener(new HelpCloseListener(this));

		AdHelper.createAdView(this, "YOUR_AD_PUBLISHER_ID");
	}

}
