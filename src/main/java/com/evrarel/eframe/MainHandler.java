/*
 * Passes each message code to MainScreen.onMessage, on the thread whose looper the handler was
 * created on.
 */
package com.evrarel.eframe;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {
	MainHandler(MainScreen parent) {
		owner = parent;
	}

	final MainScreen owner;

	@Override
	public final void handleMessage(Message msg) {
		owner.onMessage(msg.what);
	}
}
