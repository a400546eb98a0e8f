/*
 * Draws a widget's preview image into a new ARGB bitmap, using the widget's icon when there is no
 * preview. The image is scaled down to fit the preview size set last, and it is never scaled up.
 */
package com.torrazo.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws a widget's preview image (or, without one, its icon) into a bitmap of the preview size.
 */
class WidgetPreviewLoader {
    private final Context context;
    /**
     * These fields start at 0 until setPreviewSize is called, and every later preview is fitted to
     * them.
     */
    private int previewWidth;
    private int previewHeight;

    WidgetPreviewLoader(Context context) {
        this.context = context;
    }

    /**
     * @param layout the layout the previews are sized for (their size is given)
     */
    void setPreviewSize(int width, int height, PagedViewCellLayout layout) {
        previewWidth = width;
        previewHeight = height;
    }

    Bitmap getPreview(AppWidgetProviderInfo info) {
        Drawable d = info.loadPreviewImage(context, 0);
        if (d == null) {
            d = info.loadIcon(context, 0);
        }
        // A drawable that reports no intrinsic size is treated as exactly the preview size, so it
        // gets a scale of 1.
        int iw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : previewWidth;
        int ih = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : previewHeight;
        // Shrinks the image to fit the preview size, keeping its aspect.
        float scale = Math.min(1f, Math.min(previewWidth / (float) iw, previewHeight / (float) ih));
        // For example, with a 200x100 preview size and a 400x100 image, the scale is min(1, 0.5,
        // 1) = 0.5, which gives 200x50. The max with 1 stops very thin images from rounding down
        // to a zero-sized bitmap.
        int w = Math.max(1, (int) (iw * scale));
        int h = Math.max(1, (int) (ih * scale));
        Bitmap preview = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(preview));
        return preview;
    }
}
