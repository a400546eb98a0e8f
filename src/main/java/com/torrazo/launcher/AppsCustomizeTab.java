/*
 * A tab indicator that switches between a normal layout and an edit-mode layout, inflating each
 * one once and caching it. On every mode change setupLayout re-points the shared image, text and
 * delete fields at the views of the active layout, then reapplies the stored icon and title. The
 * title is the key for every content-type lookup through categoryHelper. That lookup decides
 * whether the delete button is hidden, and it supplies the value passed to the deletion listener.
 * The constructor runs setupLayout, so the view fields are set before any setter is called.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alinaapps.launcher.R;

public class AppsCustomizeTab extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout normalLayout;
    private RelativeLayout editLayout;
    private ImageView imageView;
    private TextView textView;
    private View deleteView;
    private Drawable icon;
    private String title;
    private boolean editMode;
    private TabDeletedListener tabDeletedListener;
    /**
     * The helper is fetched from the singleton once per tab, when the tab is constructed.
     */
    private ContentTypeWrapper categoryHelper = AppCategoryManager.getInstance().getCategoryHelper();

    public AppsCustomizeTab(Context context) {
        this(context, null);
    }

    public AppsCustomizeTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppsCustomizeTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    // Inflates the normal or edit-mode tab layout and reapplies the current icon and title.
    private void setupLayout() {
        // Detaching the current child first keeps only one of the two cached layouts attached at a
        // time.
        removeAllViews();
        if (this.editMode) {
            if (this.editLayout == null) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.tab_widget_indicator_edit, this, false);
                this.editLayout = (RelativeLayout) inflate;
            }
            this.imageView = (ImageView) this.editLayout.findViewById(R.id.tab_view_image);
            this.textView = (TextView) this.editLayout.findViewById(R.id.tab_view_text);
            // deleteView is only assigned in edit mode, and it keeps pointing at the edit layout's
            // button after exiting, which is why the pressed reset below can still apply.
            this.deleteView = this.editLayout.findViewById(R.id.tab_view_delete);
            this.deleteView.setOnClickListener(this);
            addView(this.editLayout);
        } else {
            if (this.normalLayout == null) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.tab_widget_indicator, this, false);
                this.normalLayout = (RelativeLayout) inflate;
            }
            this.imageView = (ImageView) this.normalLayout.findViewById(R.id.tab_view_image);
            this.textView = (TextView) this.normalLayout.findViewById(R.id.tab_view_text);
            addView(this.normalLayout);
        }
        if (this.icon != null) {
            this.imageView.setImageDrawable(this.icon);
        }
        // The delete-visibility check runs only for a non-empty title, because an empty title has
        // nothing to look up.
        if (!TextUtils.isEmpty(this.title)) {
            updateDeleteVisibility();
            this.textView.setText(this.title);
        }
        if (this.deleteView != null) {
            this.deleteView.setPressed(false);
        }
        requestLayout();
    }

    // Hides the delete button for unknown or fixed content types.
    private void updateDeleteVisibility() {
        ContentType contentType = this.categoryHelper.getContentTypeByTitle(this.title);
        if (this.deleteView != null && (contentType == null || this.categoryHelper.isFixedContentType(contentType))) {
            this.deleteView.setVisibility(GONE);
        }
    }

    public void enterEditMode() {
        this.editMode = true;
        setupLayout();
    }

    public void exitEditMode() {
        this.editMode = false;
        setupLayout();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public ContentType getContentType() {
        return this.categoryHelper.getContentTypeByTitle(this.title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_view_delete) {
            // The listener must be set before the first delete click. It receives whatever content
            // type the current title maps to.
            this.tabDeletedListener.onTabDeleted(this.categoryHelper.getContentTypeByTitle(this.title));
        }
    }

    public void setImageIcon(Drawable icon) {
        // The icon is stored so that setupLayout can restore it on the other layout after a mode
        // switch.
        this.icon = icon;
        this.imageView.setImageDrawable(this.icon);
    }

    /**
     * Selection is not stored in a field, so setupLayout does not reapply it to the newly active
     * layout.
     */
    public void setSelect(boolean select) {
        this.imageView.setSelected(select);
        this.textView.setSelected(select);
    }

    public void setTabDeletedListener(TabDeletedListener listener) {
        this.tabDeletedListener = listener;
    }

    public void setTabTitle(String title) {
        // The title is stored because later mode switches, getContentType and onClick all look up
        // the content type by it.
        this.title = title;
        updateDeleteVisibility();
        this.textView.setText(title);
    }
}
