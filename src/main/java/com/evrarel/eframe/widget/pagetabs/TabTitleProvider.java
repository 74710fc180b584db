/*
 * Supplies the title text shown for the tab at a given page index.
 */
package com.evrarel.eframe.widget.pagetabs;

public interface TabTitleProvider {
	String getTitle(int index);
}
