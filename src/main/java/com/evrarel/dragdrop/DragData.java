package com.evrarel.dragdrop;

/**
 * Data that travels with a drag in a {@link DragLayer}.
 */
public interface DragData {
}
