/*
 * Builds one tile of the widget list in code: a preview image above two single-row labels with the
 * widget's name and its span in cells. The preview bitmap arrives later through applyPreview,
 * sized to fit getPreviewSize. When the view leaves the window, it can drop the bitmap and also
 * recycle it. Two static switches shared by every tile control this.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A widget on the Widgets tab: its preview, name and size in cells. Its tag is its AppWidgetItem.
 * Leaving the window drops the preview (and frees its bitmap) unless the drawer switches that off
 * while it moves pages around.
 */
public class PagedViewWidget extends LinearLayout {
    /**
     * These flags are static, so one call changes the detach behaviour of every tile at once,
     * including tiles created later.
     */
    private static boolean deletePreviewsWhenDetachedFromWindow = true;
    private static boolean recyclePreviewsWhenDetachedFromWindow = true;

    private final ImageView preview;

    public PagedViewWidget(Context context, AppWidgetItem item) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTag(item);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A height of 0 with weight 1 gives the image whatever height the two text rows leave
        // free.
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        TextView name = new TextView(context);
        name.setText(item.info.label);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView dims = new TextView(context);
        // For example, a widget spanning 2 by 1 cells shows "2 x 1".
        dims.setText(item.spanX + " x " + item.spanY);
        dims.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(dims, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static void setDeletePreviewsWhenDetachedFromWindow(boolean value) {
        deletePreviewsWhenDetachedFromWindow = value;
    }

    public static void setRecyclePreviewsWhenDetachedFromWindow(boolean value) {
        recyclePreviewsWhenDetachedFromWindow = value;
    }

    /**
     * The room for the preview image, as {width, height}.
     */
    public int[] getPreviewSize() {
        // This subtracts the padding from the view's size. Before the first layout the width and
        // height are 0, so the result can be zero or negative.
        return new int[]{preview.getWidth() - preview.getPaddingLeft() - preview.getPaddingRight(),
                preview.getHeight() - preview.getPaddingTop() - preview.getPaddingBottom()};
    }

    void applyPreview(Bitmap bitmap) {
        preview.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (deletePreviewsWhenDetachedFromWindow) {
            Drawable d = preview.getDrawable();
            // The image is cleared first, so the view never holds a bitmap that has already been
            // recycled.
            preview.setImageDrawable(null);
            // The bitmap is recycled only when both flags are on. With only the delete flag on,
            // the drawable is detached and the bitmap is left as it is.
            if (recyclePreviewsWhenDetachedFromWindow && d instanceof BitmapDrawable) {
                ((BitmapDrawable) d).getBitmap().recycle();
            }
        }
    }
}
