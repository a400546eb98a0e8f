/*
 * Holds the pending item and whether a drag is active; the states run pending after startDrag,
 * dragging after beginDrag, and idle again after endDrag.
 */
package com.torrazo.launcher;

/**
 * Tracks a drag of an item between the drawer, the desktop and the hotseat.
 */
public class DragController {
    private boolean dragging;
    private ItemInfo dragInfo;

    public boolean isDragging() {
        return dragging;
    }

    /**
     * The long-pressed item is dragged once the finger moves on (DragLayer); a lift before that
     * leaves it where it is.
     */
    void startDrag(ItemInfo info) {
        dragInfo = info;
    }

    boolean isDragPending() {
        // Pending means an item was chosen but the touch has not yet moved past the slop.
        return dragInfo != null && !dragging;
    }

    /**
     * From now until the finger lifts, the drag layer takes the touches; the lift drops the item.
     */
    void beginDrag() {
        dragging = true;
    }

    /**
     * Ends the drag and hands back the dragged item.
     */
    ItemInfo endDrag() {
        ItemInfo info = dragInfo;
        dragging = false;
        dragInfo = null;
        return info;
    }
}
