/*
 * Delayed task that DragLayer posts on an edge press; if a drag source is set, it clears moved and
 * sets edgeScrollState back to SLIDING_NONE, so edge scroll messages can be posted again.
 */
package com.evrarel.dragdrop;

final class EdgeScrollRunnable implements Runnable {

	final DragLayer layer;
	private int phase;

	EdgeScrollRunnable(DragLayer dragLayer) {
		this.layer = dragLayer;
	}

	@Override
	public final void run() {
		if (layer.dragSource != null) {
			layer.moved = false;
			layer.edgeScrollState = 0;
		}
	}
}
