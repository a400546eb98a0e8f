/*
 * Replaces the grid page with a list of recommended apps loaded through AppCategoryManager, plus a
 * floating refresh button. The constructor discards the scroll view built by the parent and calls
 * initViews, which inflates the list, wires its click handler and requests the first load through
 * a listener callback. Each load, first or from the refresh button, appends only apps that are not
 * already in appList and whose package has no launcher activity on the device, then tells the
 * adapter to redraw. Measuring and layout are overridden so only the list and the button are
 * placed.
 */
package com.torrazo.launcher;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.torrazo.launcher.utils.ClickTracker;
import com.torrazo.launcher.utils.LauncherUtils;

import java.util.ArrayList;
import java.util.List;

public class PagedViewCellLayoutHotApps extends PagedViewCellLayout {

    private RelativeLayout listContainer;

    /**
     * Placed in onLayout at a fixed spot near the bottom right of the display.
     */
    RefreshFloatButton refreshButton;

    /**
     * Shared by the adapter, the click handler and both load callbacks; this class only ever
     * appends to it.
     */
    List appList;

    public PagedViewCellLayoutHotApps(Context context) {
        this(context, null);
    }

    public PagedViewCellLayoutHotApps(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedViewCellLayoutHotApps(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Drops the scroll view and grid added by the parent constructor before the list goes in.
        removeAllViews();
        initViews();
        requestLayout();
    }

    /**
     * Compares package names only, so any launcher activity from the same package counts as
     * installed.
     */
    private boolean isInstalled(AppInfo info) {
        List<ResolveInfo> infoList = LauncherUtils.getLauncherActivities(getContext());
        for (ResolveInfo i : infoList) {
            if (i.activityInfo.packageName.equals(info.getPackageName())) {
                DebugUtils.log("PagedViewCellLayoutHotApps", "hot apps installed, not add: " + info.getPackageName() + ", " + info.getName());
                return true;
            }
        }
        return false;
    }

    private void initViews() {

        // initViews runs from the constructor while appList has no value yet.
        if (appList == null) {
            appList = new ArrayList();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        listContainer = (RelativeLayout) inflater.inflate(R.layout.apps_customize_hotapps, this, false);
        ListView listView = (ListView) listContainer.findViewById(R.id.hotapps_listview);
        TextView emptyView = (TextView) listContainer.findViewById(R.id.hotapps_empty_view);
        listView.setEmptyView(emptyView);
        final AppListAdapter appListAdapter = new AppListAdapter(appList, getContext());
        listView.setAdapter(new HotAppsListAdapter(this, appListAdapter));

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and every other row maps to appList at position - 1, so
                // the list shows one extra row ahead of the apps. A click opens that app's market
                // page and is logged.
                if (position == 0) return;
                DebugUtils.log("PagedViewCellLayoutHotApps", "onclick item hot apps: " + ((AppInfo) appList.get(position - 1)).getPackageName());
                LauncherUtils.openMarketPage(getContext(), ((AppInfo) appList.get(position - 1)).getPackageName());
                ClickTracker.logHotAppsClick(AppCategoryManager.getInstance().getLauncher().getTracker());
            }
        });

        // A failed first load is ignored; the refresh button can load again.
        AppCategoryManager.getInstance().getHotApps(new AppLoadListener() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onAppsLoaded(List list) {
                // Skips entries already listed and apps already installed, so repeated loads add
                // only new apps.
                for (Object info : list) {
                    if (!appList.contains(info) && !isInstalled((AppInfo) info)) {
                        appList.add((AppInfo) info);
                    }
                }
                appListAdapter.notifyDataSetChanged();
            }
        });

        addView(listContainer);
        refreshButton = new RefreshFloatButton(getContext());
        refreshButton.setRefreshListener(new OnDoneListener() {
            @Override
            public void onDone() {
                // A refresh runs the same filtered load; success and failure each show a toast and
                // stop the button's refreshing state.
                AppCategoryManager.getInstance().getHotApps(new AppLoadListener() {
                    @Override
                    public void onError(String message) {
                        DebugUtils.showToast(getContext(), getContext().getString(R.string.toast_refresh_failed));
                        refreshButton.stopRefreshing();
                    }

                    @Override
                    public void onAppsLoaded(List list) {
                        for (Object info : list) {
                            if (!appList.contains(info) && !isInstalled((AppInfo) info)) {
                                appList.add((AppInfo) info);
                            }
                        }
                        appListAdapter.notifyDataSetChanged();
                        DebugUtils.showToast(getContext(), getContext().getString(R.string.toast_refresh_success));
                        refreshButton.stopRefreshing();
                    }
                });
            }
        });
        addView(refreshButton);
        appListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The list fills the padded area. The button is placed as in the parent: at density 2 and
        // display height 1920 it gets size 96, right margin 16 and top 1920 - 16 - 96 - 192 =
        // 1616.
        listContainer.layout(getPaddingLeft(), getPaddingTop(),
                right - left - getPaddingRight(), bottom - top - getPaddingBottom());
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int refreshButtonSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
        int refreshButtonPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
        int refreshButtonBottomPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 96, metrics);
        DebugUtils.log("refreButton hotapps onlayout: " + (getWidth() - refreshButtonPadding - refreshButtonSize) + ", " + (metrics.heightPixels - refreshButtonPadding - refreshButtonSize - refreshButtonBottomPadding)
                + ", " + (getWidth() - refreshButtonPadding)
                + ", " + (metrics.heightPixels - refreshButtonPadding - refreshButtonBottomPadding)
        );
        refreshButton.layout(getWidth() - refreshButtonPadding - refreshButtonSize,
                metrics.heightPixels - refreshButtonPadding -refreshButtonSize - refreshButtonBottomPadding,
                getWidth() - refreshButtonPadding,
                metrics.heightPixels - refreshButtonPadding - refreshButtonBottomPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The list is measured with the specs as given, and any bottom padding then clears all
        // padding; the refresh button is not measured here.
        listContainer.measure(widthMeasureSpec, heightMeasureSpec);
        if (getPaddingBottom() > 0) {
            setPadding(0, 0, 0, 0);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
