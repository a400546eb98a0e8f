/*
 * Holds a tab's title and a mutable ordinal; the id, type and ordinal getters all return that one
 * number.
 */
package com.torrazo.launcher;

/**
 * One drawer tab. Its title is its label, the category value of its apps and its tab tag. Its
 * ordinal is its place among the tabs, -1 while it is hidden.
 */
public class ContentType {
    private final String title;
    private int ordinal;

    public ContentType(String title, String ordinal) {
        this.title = title;
        // Surrounding spaces are accepted; any other non-numeric text throws
        // NumberFormatException, and no object is built.
        this.ordinal = Integer.parseInt(ordinal.trim());
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    /**
     * The ordinal: -1 while the tab is hidden.
     */
    public int getId() {
        return ordinal;
    }

    /**
     * The ordinal, which tells the shown tabs apart.
     */
    public int getType() {
        return ordinal;
    }

    @Override
    public String toString() {
        return title;
    }
}
