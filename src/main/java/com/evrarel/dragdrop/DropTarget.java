package com.evrarel.dragdrop;

/**
 * Interface implemented by views that can accept a drop inside their bounds.
 */
public interface DropTarget {

	/**
	 * Returning false makes the layer stop searching the views beneath this one.
	 */
	public abstract boolean acceptsDrop();

}
