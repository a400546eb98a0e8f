/*
 * Plain holder, filled through setters, for a recommended app's package, title, rating, download
 * text, size text and icon URL. Equality and the hash use only packageName, so two entries for one
 * package collapse into one in a set.
 */
package com.torrazo.launcher;

/**
 * An app that the server recommends on the Hot apps tab. Two are equal when their packages are.
 */
public class AppInfo {
    private String packageName;
    private String title;
    private Float rating;
    private String downloads;
    private String size;
    private String iconUrl;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the value given to setTitle.
     */
    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Compares packageName alone, so packageName must be set on this object before equals or
        // hashCode is called.
        return o instanceof AppInfo && packageName.equals(((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
