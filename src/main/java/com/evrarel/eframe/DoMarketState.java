/*
 * Holds a url and name pair tied to a market activity.
 */
package com.evrarel.eframe;

final class DoMarketState {
	DoMarketState(DoMarketActivity parent) {
		activity = parent;
	}

	final DoMarketActivity activity;

	String url;
	String name;
}
