/*
 * Horizontal placement choices for the page tabs.
 */
package com.evrarel.eframe.widget.pagetabs;

enum TabAlignment {
    Left,
    Right,
    Center
}
