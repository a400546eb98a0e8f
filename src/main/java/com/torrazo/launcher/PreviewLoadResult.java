/*
 * Carries one page of widget previews through a two-step load. It holds the items to draw, the
 * largest preview size, the background step and the main-thread step, and the loader that draws
 * the images. The bitmaps built along the way collect in generatedImages until cleanup runs.
 */
package com.torrazo.launcher;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The widget previews of one drawer page: what to load (the AppWidgetProviderInfos), their size,
 * the two steps of the load, and the bitmaps made.
 */
class PreviewLoadResult {
    final int page;
    /**
     * This is a raw list of the items to draw previews for, in page order.
     */
    final ArrayList items;
    final int maxImageWidth;
    final int maxImageHeight;
    final TaskCallback doInBackgroundCallback;
    final TaskCallback postExecuteCallback;
    final WidgetPreviewLoader previewLoader;
    /**
     * Starts empty. The background step adds one bitmap per preview it draws.
     */
    final ArrayList<Bitmap> generatedImages = new ArrayList<Bitmap>();

    PreviewLoadResult(int page, ArrayList items, int maxImageWidth, int maxImageHeight,
                      TaskCallback doInBackgroundCallback, TaskCallback postExecuteCallback,
                      WidgetPreviewLoader previewLoader) {
        this.page = page;
        this.items = items;
        this.maxImageWidth = maxImageWidth;
        this.maxImageHeight = maxImageHeight;
        this.doInBackgroundCallback = doInBackgroundCallback;
        this.postExecuteCallback = postExecuteCallback;
        this.previewLoader = previewLoader;
    }

    /**
     * Drops the bitmaps; a cancelled load, whose bitmaps nobody shows, also frees them.
     */
    void cleanup(boolean cancelled) {
        // If the load finished, the bitmaps are not recycled here, because the views that received
        // them may still draw them.
        if (cancelled) {
            for (Bitmap b : generatedImages) {
                b.recycle();
            }
        }
        // The list is cleared in both cases, so the result keeps no reference to any bitmap after
        // cleanup.
        generatedImages.clear();
    }
}
