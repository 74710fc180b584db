/*
 * Lists installed packages whose cache is non-empty, largest first, and frees cache storage on
 * request. onLoad wires the list, footer and clean button, then hands CacheLoadTask to
 * taskExecutor. That task fills cacheList from collectCaches, which queries each package through a
 * CacheSizeObserver and waits on a one-count latch per package. Background steps reach the UI only
 * through sendMessage codes handled in onMessage: 0 opens the progress dialog, 4 updates its text
 * from statusText, 2 refreshes the adapter and closes the dialog, and 3 shows the no-cache notice.
 */
package com.evrarel.eclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evrarel.ads.AdHelper;
import com.evrarel.eframe.MainScreen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class CacheCleanPage extends MainScreen implements AdapterView.OnItemClickListener {

	LayoutInflater inflater;
	PackageManager packageManager;
	ActivityManager activityManager;
	Button cleanButton;
	ListView listView;
	CacheListAdapter adapter;
	/**
	 * CacheLoadTask replaces this with collectCaches' result, and CacheListAdapter and onItemClick
	 * read it. It stays null until the first load completes, and the adapter's count guards
	 * against that.
	 */
	ArrayList cacheList = null;
	/**
	 * This is reassigned for every package in collectCaches, and only the entries added to the
	 * returned list outlive the loop.
	 */
	AppCacheInfo cacheInfo;
	AlertDialog.Builder noticeDialog;
	ProgressDialog progressDialog = null;
	/**
	 * Written in collectCaches and read when message code 4 is handled.
	 */
	String statusText = "";
	/**
	 * CacheListAdapter shows rows only while this is 0, and nothing in this class changes it.
	 */
	int loadState = 0;

	public CacheCleanPage(Activity ac) {
		super(ac);
	}

	/**
	 * Runs CacheLoadTask through taskExecutor, both on load and after each clean.
	 */
	private void loadCache() {
		// Each call starts a full rescan, and cacheList is replaced only after collectCaches
		// returns.
		taskExecutor.execute(new CacheLoadTask(this));
	}

	@Override
	public void onLoad() {
		searchEnabled = false;
		confirmExit = false;
		showSettingsItem = true;
		titleIcon = R.drawable.clean_down;
		titleIsStatic = true;
		activity.setContentView(R.layout.eclean_cache);
		initViews();
		inflater = LayoutInflater.from(activity);
		packageManager = activity.getPackageManager();
		activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		listView = (ListView) activity.findViewById(R.id.cache_clean_list);
		listView.setOnItemClickListener(this);
		// The footer sits after the data rows, so its position equals cacheList.size(), and
		// onItemClick skips it.
		View footer = LayoutInflater.from(activity).inflate(R.layout.domo_footer, null);
		listView.addFooterView(footer);
		listView.setFooterDividersEnabled(false);
		
		cleanButton = (Button)activity.findViewById(R.id.eclean_cache_clean_button_menu);
		cleanButton.setOnClickListener(this);
		adapter = new CacheListAdapter(this);
		listView.setAdapter(adapter);
		// Loading starts after the adapter is attached, so the refresh sent as code 2 has a list
		// to update.
		loadCache();
		AdHelper.createAdView(activity, "YOUR_AD_PUBLISHER_ID");
	}

	@Override
	public void onMessage(int what) {
		switch(what){
		case 0:
			progressDialog = ProgressDialog.show(activity, activity.getString(R.string.plswait),
					activity.getString(R.string.loadcache), true);
			break;
		case 2:
			// Code 2 relies on code 0 having created progressDialog, and CacheLoadTask always
			// sends 0 before 2.
			adapter.notifyDataSetChanged();
			progressDialog.dismiss();
			break;
		case 3:
			// noticeDialog is built in collectCaches just before code 3 is sent.
			noticeDialog.show();
			break;
		case 4:
			progressDialog.setMessage(statusText);
			break;
		case 1:
			progressDialog.dismiss();
			break;	
		}
	}

	@Override
	public void onOtherClick(View v) {
		if(v == cleanButton){
			try {
				// The method is reached by reflection, and it is asked for free space close to the
				// whole data partition's size.
				String methodName = "freeStorageAndNotify" ;
				Class[] argTypes = new Class[] {long.class, IPackageDataObserver.class};
				Method execNotifyMethod = packageManager.getClass().getMethod(methodName, argTypes);
				StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
				// The partition's byte size is block size times block count, minus one. For
				// example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, so
				// 4,095,999,999 is requested. The long cast comes before the multiply, which keeps
				// the product from overflowing int.
				long size = (long) stat.getBlockSize() * stat.getBlockCount() - 1;
				Object[] args = new Object[] { size, new CleanDoneObserver(CacheCleanPage.this) };
				execNotifyMethod.invoke(packageManager, args);
			} catch (SecurityException e) {
				e.printStackTrace();				
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			// The broadcast and the reload run whether or not the reflective call succeeded, and
			// they do not wait for CleanDoneObserver.
			Intent intent = new Intent("com.evrarel.eclean.cachecleandone");
			activity.sendBroadcast(intent);
			loadCache();
		}
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent msg) {
		// Only the first press of a held back key finishes the activity; repeats and other keys go
		// to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0){
			activity.finish();
			return true;
		}
		return super.handleKey(keyCode, msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onStart() {

	};

	@Override
	public void onSearchClosed() {
	}
	@Override
	public void onSearchTextChanged() {
	}
	@Override
	public void onHelp() {
		Intent intent = new Intent(activity, HelpActivity.class);
		// HelpActivity receives the help text array's resource id under help_id.
		intent.putExtra("help_id", R.array.help_content);
		activity.startActivity(intent);
	}
	@Override
	public void onSettings() {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}
	
	ArrayList collectCaches() {
		ArrayList cacheInfos = new ArrayList();
		// Gets all installed packages.
		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);
		for (int i = 0; i < packageInfoList.size(); i++) {
			// For the third of 120 packages this reads as the loadcache string, a space, then
			// 3/120.
			statusText = AppUtils.concat(activity.getString(R.string.loadcache), " ", String.valueOf(i+1), "/", String.valueOf(packageInfoList.size()));
			sendMessage(4);

			PackageInfo packageInfo = packageInfoList.get(i);
			cacheInfo = new AppCacheInfo(packageInfo);
			cacheInfo.setLabel((String) packageManager.getApplicationLabel(packageInfo.applicationInfo));
			cacheInfo.setIcon(packageManager.getApplicationIcon(packageInfo.applicationInfo));				
			cacheInfo.setPackageName(packageInfo.packageName);
			// A fresh observer and a one-count latch per package keep each result separate, and
			// await blocks until onGetStatsCompleted counts down.
			CacheSizeObserver cacheObserver = new CacheSizeObserver(this);
			CountDownLatch latch = new CountDownLatch(1);
			cacheObserver.requestSize(cacheInfo.getPackageName(), latch);
			try {
				latch.await();
			} catch (InterruptedException e) {
				// After an interruption, the loop still reads the observer's fields as they stand.
				AppUtils.reportError();
			}
			PackageStats stats = cacheObserver.stats;
			
			// A package is dropped when its query failed, brought no stats, or shows a zero cache size.
			if (!cacheObserver.succeeded || stats == null || stats.cacheSize == 0) {
				continue;
			}
			cacheInfo.setStats(stats);
			cacheInfos.add(cacheInfo);
			
		}
		// Sorting reads the stats of every entry, which the filter above guarantees are set and
		// non-zero.
		Collections.sort(cacheInfos, new CacheSizeComparator(this));
		// The notice is built here because code 3 only shows noticeDialog. Its button finishes the
		// activity through FinishActivityListener.
		if(cacheInfos.size() == 0){
			noticeDialog = new AlertDialog.Builder(activity);
			noticeDialog.setTitle(R.string.notice);
			noticeDialog.setMessage(R.string.no_cache);
			noticeDialog.setPositiveButton(activity.getString(R.string.sure),new FinishActivityListener(this));
			sendMessage(3);
		}
		return cacheInfos;
	}
	
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Positions past the last entry belong to the footer row and are ignored.
		if(position <= cacheList.size()-1){
			AppCacheInfo app = (AppCacheInfo)cacheList.get(position);		
			try {
				// The extra key and the intent form depend on AppUtils.sdkVersion. Below 8 the key
				// is pkgo, otherwise it is pkg. Below 9 the settings class is targeted explicitly.
				// From 9 up the appdetailsnew action is used with a package URI.
				String name = (AppUtils.sdkVersion < 8 ? activity.getString(R.string.pkgo) : activity.getString(R.string.pkg));
				if(AppUtils.sdkVersion < 9){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClassName(activity.getString(R.string.settingspkg),
							activity.getString(R.string.appdetails));
					intent.putExtra(name,app.getPackageName());				
					activity.startActivity(intent);
				}else{
					Intent intent = new Intent(
							activity.getString(R.string.appdetailsnew),Uri.fromParts("package",app.getPackageName(), null));
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				// A failure to start the details screen is reported instead of thrown.
				AppUtils.reportError();
			}		
		}
	}
	
}
