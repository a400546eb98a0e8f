/*
 * A callback the drawer calls when a tab's delete button is tapped. It receives that tab's content
 * type.
 */
package com.torrazo.launcher;

/**
 * Told when the delete button of a drawer tab is tapped.
 */
public interface TabDeletedListener {
    void onTabDeleted(ContentType contentType);
}
