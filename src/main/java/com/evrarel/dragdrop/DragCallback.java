package com.evrarel.dragdrop;

/**
 * Callback held by a {@link DragLayer} for its drags.
 */
public interface DragCallback {
}
