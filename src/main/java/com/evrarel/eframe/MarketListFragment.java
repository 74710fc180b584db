/*
 * Shows one page of market apps as a list. onCreate copies the apps, the store flag and the dialog
 * text from the fragment arguments, and onCreateView captures a Context. onActivityCreated then
 * attaches an AppListAdapter that reads apps and context from this fragment. A tap opens the app
 * in the store or on its web page, and then reports the download through a PromoRequestProvider.
 */
package com.evrarel.eframe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrarel.eclean.R;
import com.evrarel.frame.http.RequestCallback;
import com.evrarel.frame.http.RequestTask;

public final class MarketListFragment extends ListFragment {
	AppListAdapter adapter;

	AppBean[] apps;
	Context context;

	boolean hasPlayStore;
	String dialogText;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.domarket_list, container, false);
		// context is taken from the first container only; the adapter and the promo request rely
		// on it being set.
		if (context == null) {
			context = container.getContext();
		}
		return view;
	}

	// Opens the clicked app in the store (or its web page), then reports the download
	@Override
	public final void onListItemClick(ListView list, View view, int position, long id) {
		AppBean app = apps[position];
		String packageName = app.packageName;
		// The web detail page is the fixed host followed by app.apk, the web path the index gives.
		String fullUrl = "http://app.vendor.example" + app.apk;

		// With a store available, the market URI is bound to the store package; any failure
		// starting it is dropped.
		if (hasPlayStore) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DatabaseSchema.concat("market://details?id=", packageName)));
				intent.setPackage("com.android.vending");
				startActivity(intent);
			} catch (Exception e) {
			}
		} else
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl)));
		// The promo request is sent after either branch, whether or not an activity actually
		// started.
		new RequestTask().execute(new RequestCallback[] { new PromoRequestProvider(this, app.id) });
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Without arguments, apps stays null, so arguments must be set before the list is shown.
		if (getArguments() == null)
			return;
		Parcelable[] parcelables = getArguments().getParcelableArray("apps");
		hasPlayStore = getArguments().getBoolean("hasPlayStore");
		dialogText = getArguments().getString("dialog");
		apps = new AppBean[parcelables.length];
		// Copied one by one because the returned array has runtime type Parcelable[], which cannot
		// be cast to AppBean[] as a whole; each element must itself be an AppBean.
		for (int i = 0, len = parcelables.length; i < len; i++) {
			apps[i] = (AppBean) parcelables[i];
		}
	}

	@Override
	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		adapter = new AppListAdapter(this);
		setListAdapter(this.adapter);
	}
}
