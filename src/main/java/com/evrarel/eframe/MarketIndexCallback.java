/*
 * Fetches the market catalog for DoMarketActivity and turns the JSON reply into tab states and
 * per-tab app arrays kept on the activity. buildRequest runs first and posts message 1 to the
 * activity's handler. onResult then parses the body, rebuilds marketTabs and appGroups at equal
 * lengths, and attaches the pager adapter and tab strip. Last, it hides the loading dialog and
 * shows either the pager or the alert text. The "404" and "500" strings that HttpHelper returns on
 * failure skip parsing and post message 2 instead.
 */
package com.evrarel.eframe;

import android.view.View;

import com.evrarel.eclean.AppUtils;
import com.evrarel.frame.http.JsonUtils;
import com.evrarel.frame.http.Request;
import com.evrarel.frame.http.RequestCallback;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MarketIndexCallback implements RequestCallback {
    final DoMarketActivity activity;
    /**
     * Action parameter sent with each request; the constructor sets it to "market_index".
     */
    String action;

    MarketIndexCallback(DoMarketActivity activity) {
    	this.activity = activity;
        this.action = "market_index";
    }
    
	@Override
	public final Request buildRequest() {
		activity.handler.sendEmptyMessage(1);

        Request request = new Request("http://app.appstore.example/servlet/domarket");
        // Replaces the list the Request constructor made; HttpHelper form-encodes these five pairs
        // into the POST body.
        request.params = new ArrayList();
        request.params.add(new BasicNameValuePair("action", action));
        request.params.add(new BasicNameValuePair("from_app", activity.getPackageName()));
        request.params.add(new BasicNameValuePair("language", DoMarketActivity.getCountryCode()));
        request.params.add(new BasicNameValuePair("channel_id", String.valueOf(1)));
        request.params.add(new BasicNameValuePair("version_code", String.valueOf(DoMarketActivity.getVersionCode(activity.getBaseContext()))));
		return request;
	}

	@Override
	public final void onResult(String result) {
        // HttpHelper gives "404" for any non-200 status and "500" for any exception, so only other
        // bodies are parsed as JSON.
        if (!result.equals("404") && !result.equals("500")) {
        	try {
				JSONObject rootObj = new JSONObject(result);
				
                // Each optional key yields null when it is absent or JSON null.
                activity.sourceName = JsonUtils.getStringOrNull(rootObj, "dir");
                activity.sourceTag = JsonUtils.getStringOrNull(rootObj, "dialog");
                activity.sourceUrl = JsonUtils.getStringOrNull(rootObj, "catalog_id");
                
                JSONArray jsonArray = JsonUtils.getArrayOrNull(rootObj, "catalog_list");
                if (jsonArray != null) {
                	// Both arrays are sized from catalog_list, so marketTabs[i] and appGroups[i]
                	// describe the same catalog; without catalog_list the arrays from a previous
                	// load stay as they were.
                	activity.marketTabs = new DoMarketState[jsonArray.length()];
                	activity.appGroups = new AppBean[jsonArray.length()][];
                	for (int i=0;i<jsonArray.length();i++) {
                		JSONObject jsonObject = jsonArray.getJSONObject(i);
                		DoMarketState state = new DoMarketState(activity);
                		state.name = JsonUtils.getStringOrNull(jsonObject, "name");
                		state.url = JsonUtils.getStringOrNull(jsonObject, "id");
                		activity.marketTabs[i] = state;
                		
                		JSONArray appJsonArray = JsonUtils.getArrayOrNull(jsonObject, "app_list");
                		if (appJsonArray != null) {
                			AppBean[] appBeans = new AppBean[appJsonArray.length()];
                			DatabaseSchema.prepare();
                			for (int j=0;j<appJsonArray.length();j++) {
		                        JSONObject appJsonObject = appJsonArray.getJSONObject(j);
		                        AppBean appBean = new AppBean();
                				appBean.packageName = JsonUtils.getStringOrNull(appJsonObject, "package");

		                        appBean.id = JsonUtils.getStringOrNull(appJsonObject, "id");
		                        appBean.name = JsonUtils.getStringOrNull(appJsonObject, "name");
		                        appBean.versionName = JsonUtils.getStringOrNull(appJsonObject, "version_name");
                                appBean.apk = JsonUtils.getStringOrNull(appJsonObject, "apk");
                                appBean.iconUrl = DatabaseSchema.concat("http://app.appstore.example", JsonUtils.getStringOrNull(appJsonObject, "icon"));
                                appBean.description = JsonUtils.getStringOrNull(appJsonObject, "content");
                                appBean.size = JsonUtils.getStringOrNull(appJsonObject, "size");
                                appBeans[j] = appBean;
                			}
                			activity.appGroups[i] = appBeans;
                			
                		} else {
                			// A catalog without an app list gets an empty page.
                			activity.appGroups[i] = new AppBean[0];
                		}
                	}
                }
                
            	// Reached only when the whole reply parsed; setting the adapter and view pager
            	// again makes them use the new arrays.
            	activity.pager.setAdapter(activity.adapter);
            	activity.tabs.setViewPager(activity.pager);
			} catch (JSONException e) {
				// A malformed reply is only logged; the visibility check below still decides what
				// the user sees.
				e.printStackTrace();
			}
        } else {
        	activity.handler.sendEmptyMessage(2);
        }

        // Runs after every outcome: success, server failure or parse error.
        AppUtils.dismissSafely(activity.loadingDialog);
        // Decided by marketTabs alone, which may still hold an earlier load after a failed one; an
        // empty catalog_list gives length 0, so the alert text shows.
        if (activity.marketTabs != null && activity.marketTabs.length > 0) {
        	activity.pager.setVisibility(View.VISIBLE);
        	activity.alertText.setVisibility(View.GONE);
        } else {
        	activity.pager.setVisibility(View.GONE);
        	activity.alertText.setVisibility(View.VISIBLE);
        }
	}
}
