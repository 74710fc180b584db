/*
 * Screen that counts the files on external storage whose names end with a user-entered suffix,
 * ignoring case, and sums their sizes. A submit click resets the totals and hands a
 * StorageLoadTask to the task executor when an external storage directory exists. scanDirectory
 * walks a directory tree, adding to fileCount and totalSize. onMessage maps numeric ids to UI
 * updates: the progress bar, a progress dialog and the result text.
 */
package com.evrarel.eclean;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrarel.ads.AdHelper;
import com.evrarel.eframe.MainScreen;

import java.io.File;

/**
 * TypeAnalysis is a frame . Support search files size by file name ending.
 * 
 */

public final class TypeAnalysis extends MainScreen {

	/**
	 * Created by message 3; messages 4 and 6 use it.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Shown in the progress dialog by message 6.
	 */
	String progressMessage = "";
	String suffix = "";
	long fileCount = 0;
	long totalSize = 0;

	TextView filesCountView, filesSizeView;
	Button submitButton;
	EditText suffixEdit;

	public TypeAnalysis(Activity activity) {
		super(activity);
	}

	@Override
	public final void onLoad() {
		searchEnabled = false;
		confirmExit = false;
		showSettingsItem = true;
		titleIcon = R.drawable.clean_down;
		titleIsStatic = true;

		activity.setContentView(R.layout.type_analysis);
		initViews();

		suffixEdit = (EditText) activity
				.findViewById(R.id.type_analysis_suffix_edittext);
		filesCountView = (TextView) activity
				.findViewById(R.id.type_analysis_files_count_textview);
		filesSizeView = (TextView) activity
				.findViewById(R.id.type_analysis_files_size_textview);
		submitButton = (Button) activity
				.findViewById(R.id.type_analysis_submit_button_menu);
		submitButton.setOnClickListener(this);

		if (AppUtils.getAppVersion(activity) < 169) {
			AppUtils.saveFrameVersion(activity);
		}

		AdHelper.createAdView(activity, "YOUR_AD_PUBLISHER_ID");
	}

	@Override
	public final void onMessage(int id) {
		switch (id) {
		case 0:
			progressBar.setVisibility(View.VISIBLE);
			break;
		case 1:
			progressBar.setVisibility(View.GONE);
			break;
		case 2:
			progressBar.setVisibility(View.GONE);
			break;
		case 3:
			progressDialog = ProgressDialog.show(activity,
					activity.getString(R.string.plswait),
					activity.getString(R.string.analy), true);
			break;
		case 4:
			progressDialog.dismiss();
			break;
		case 5:
			// Message 5 writes the current totals, each after a leading space.
			filesCountView.setText(AppUtils.concat(" ",String.valueOf(fileCount)));
			filesSizeView.setText(AppUtils.concat(" ",Formatter.formatFileSize(activity,
					totalSize)));
			break;
		case 6:
			progressDialog.setMessage(progressMessage);
			break;

		}
	}

	@Override
	public final void onOtherClick(View view) {
		// An empty suffix is ignored, since every name would end with it.
		if ((view == submitButton) && (!suffixEdit.getText().toString().equals(""))) {
			suffix = suffixEdit.getText().toString();
			// Totals are reset first so a new search does not add to the last one.
			fileCount = 0;
			totalSize = 0;
			if (AppUtils.getExternalStorageDir() != null) {
				this.taskExecutor.execute(new StorageLoadTask(this));
			}
		}
	}

	/**
	 * Scan all sub dirs under one dir
	 * 
	 * @param dir
	 */
	final void scanDirectory(File dir) {
		try {
			File[] listFiles;
			// Unless hidden files are searched, entries pass through CacheFileFilter first.
			if (AppUtils.searchHidden)
				listFiles = dir.listFiles();
			else
				listFiles = dir.listFiles(new CacheFileFilter(this));
			// listFiles returns null when the directory cannot be read, which is skipped.
			if (listFiles != null) {
				int length = listFiles.length;
				for (int i = 0; i < length; i++) {
					File file = listFiles[i];
					String fileName = file.getName().toLowerCase();
					// Directories are descended into and never counted themselves.
					if (file.isDirectory()) {
						scanDirectory(file);
						continue;
					} else {
						// Both sides are lowercased; e.g. suffix ".MP3" matches "song.mp3".
						if (fileName.endsWith(suffix.toLowerCase())) {
							fileCount++;
							totalSize += file.length();
						}
					}
				}
			}
		} catch (Exception e) {
			// Each recursion level catches its own exceptions, so a failure inside a subdirectory
			// ends only that subdirectory and the parent goes on with its next entry.
			AppUtils.reportError();
		}
	}

	@Override
	public final boolean handleKey(int keyCode, KeyEvent event) {
		// Only the first back press finishes the activity; repeats from a held key go to the base
		// handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			this.activity.finish();
			return true;
		}
		return super.handleKey(keyCode, event);
	}

	@Override
	public final void onSearchTextChanged() {
	}

	@Override
	public final void onSearchClosed() {
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onHelp() {
		Intent intent = new Intent(activity, HelpActivity.class);
		intent.putExtra("help_id", R.array.help_content);
		activity.startActivity(intent);
	}

	@Override
	public final void onSettings() {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public final void onDestroy() {
		// shutdownNow interrupts a running scan before the base screen is torn down.
		this.taskExecutor.executor.shutdownNow();
		super.onDestroy();
	}

}
