package com.torrazo.launcher;

/**
 * Tracks a drag of an item between the drawer, the desktop and the hotseat.
 */
public class DragController {
    private boolean dragging;

    public boolean isDragging() {
        return dragging;
    }
}
