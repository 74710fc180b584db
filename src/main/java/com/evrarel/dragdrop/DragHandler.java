package com.evrarel.dragdrop;

import android.os.Handler;
import android.os.Message;

final class DragHandler extends Handler {

	final DragLayer layer;

	DragHandler(DragLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void handleMessage(Message message) {
		// The repost loop stops once the drag ends, scrolling is disabled, or no source is set.
		if (!layer.dragActive || !this.layer.scrollEnabled
				|| this.layer.dragSource == null) {
			return;
		}

		// repost the same scroll request while the drag stays near an edge
		Message msg = Message.obtain();
		msg.what = message.what;
		msg.arg1 = message.arg1;

		// Resends the same edge and depth every 20 ms.
		sendMessageDelayed(msg, 20L);
	}

}
