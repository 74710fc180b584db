/*
 * Runs messages for the market activity on the handler's thread: code 1 shows a loading dialog and
 * stores it on the activity, and code 2 runs the network check; any other code is ignored.
 */
package com.evrarel.eframe;

import android.os.Handler;
import android.os.Message;

import com.evrarel.eclean.AppUtils;

final class DoMarketHandler extends Handler {
	DoMarketHandler(DoMarketActivity parent) {
		owner = parent;
	}
	
	final DoMarketActivity owner;

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			owner.loadingDialog = AppUtils.showLoadingDialog(owner, null);
		} else if (msg.what == 2) {
			AppUtils.checkNetworkConnected(owner);
		}
	}
}
