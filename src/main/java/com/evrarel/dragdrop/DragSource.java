package com.evrarel.dragdrop;

/**
 * Interface to be implemented by a source of drag events.
 */
public interface DragSource {
	/**
	 * Indicate if this dragsource can perform a dragging operation at the
	 * moment.
	 * 
	 * @return true if a drag can be performed.
	 */
	public abstract boolean canDrag();
}
