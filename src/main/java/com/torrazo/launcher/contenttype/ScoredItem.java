package com.torrazo.launcher.contenttype;

// A content type together with its query count, ordered by that count.
class ScoredItem implements Comparable {
    String contentType;
    int score;
    final ContentTypeFinder finder;

    ScoredItem(ContentTypeFinder finder) {
        this.finder = finder;
    }

    /**
     * Compares by score only, ascending, so sorting puts the highest count last. Equal scores
     * compare as 0.
     */
    public int compareScore(ScoredItem o) {
        int res = 0;
        if (this.score < o.score)
            res = -1;
        else if (this.score > o.score)
            res = 1;
        return res;
    }

    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException for anything that is not a ScoredItem.
        return compareScore((ScoredItem) obj);
    }
}
