package com.evrarel.dragdrop;

/**
 * Defines the contract for a class that will be used as the engine behind a
 * drag gesture
 */
public interface DragController {
}
