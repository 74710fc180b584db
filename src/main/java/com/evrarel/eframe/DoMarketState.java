package com.evrarel.eframe;

/**
 * Holds a url and name for DoMarketActivity.
 */
final class DoMarketState {
	private DoMarketState(DoMarketActivity parent) {
		activity = parent;
	}

	/**
	 * The byte argument only selects this package-visible constructor.
	 */
	DoMarketState(DoMarketActivity parent, byte marker) {
		this(parent);
	}

	final DoMarketActivity activity;

	String url;
	String name;
}
