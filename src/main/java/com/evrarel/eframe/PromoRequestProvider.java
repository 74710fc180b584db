/*
 * Builds a request that reports a download of one promoted app, tagged with the calling package,
 * the country code, a fixed channel 1 and the app's version code; the response is ignored.
 */
package com.evrarel.eframe;

import java.util.ArrayList;

import com.evrarel.frame.http.Request;
import com.evrarel.frame.http.RequestCallback;
import org.apache.http.message.BasicNameValuePair;

final class PromoRequestProvider implements RequestCallback {
	PromoRequestProvider(MarketListFragment parent, String appId) {
		fragment = parent;
		action = "promo_app_download";
        this.appId = appId;
	}
	
	final MarketListFragment fragment;
	String action;
	String appId;

	@Override
	public final Request buildRequest() {
		Request request = new Request("http://app.vendor.example/servlet/promo");
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("action", this.action));
		// Reads the fragment's context, so the fragment's view must already have been created.
		params.add(new BasicNameValuePair("from_app", fragment.context.getPackageName()));
		params.add(new BasicNameValuePair("language", DoMarketActivity.getCountryCode()));
		params.add(new BasicNameValuePair("channel_id", String.valueOf(1)));
		params.add(new BasicNameValuePair("version_code", String.valueOf(DoMarketActivity.getVersionCode(fragment.context))));
		// appId comes from the id of the AppBean that was clicked.
		params.add(new BasicNameValuePair("download_app_id", appId));
		request.params = params;
		return request;
	}

	@Override
	public final void onResult(String result) {

	}
}
