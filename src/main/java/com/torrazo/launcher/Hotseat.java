/*
 * Builds and runs the launcher's dock: a FrameLayout whose ViewPager shows CellLayout pages, each
 * holding an all-apps button and the stored shortcuts bound into it. onFinishInflate creates one
 * page per configured hotseat amount, plus two copies when exactly two pages loop, then adds the
 * button to each page. setup supplies the Launcher that the button listeners and bindItem need.
 * When looping, pager positions run far beyond the page count, and toPageIndex folds them back by
 * modulo for getCurrentLayout, getCurrentOrder and the cell mapping methods.
 */
package com.torrazo.launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alinaapps.launcher.R;
import com.torrazo.launcher.settings.LauncherSettings;
import com.torrazo.launcher.utils.ClickTracker;
import com.torrazo.launcher.utils.LauncherUtils;

import rx.Subscriber;

import java.util.ArrayList;

public class Hotseat extends FrameLayout {

    /**
     * Pages in pager order, filled in onFinishInflate; with two looping pages, indexes 2 and 3 are
     * extra pages tagged external_hotseat, which bindItem fills like pages 0 and 1.
     */
    ArrayList<CellLayout> layouts;
    /**
     * Appended by inflateLayout, in the same order as layouts.
     */
    ArrayList<RelativeLayout> contentLayouts;
    Launcher launcher;
    ViewPager viewPager;
    private HotseatPagerAdapter adapter;
    private int cellCountX;
    private int cellCountY;
    private boolean transposeLayout;
    private boolean landscape;
    /**
     * Dock position of the all-apps button, which mapCellIndexX and mapCellY turn into a cell.
     */
    private int allAppsIndex;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, PagedViewStyleables.Hotseat, defStyle, 0);
        Resources r = context.getResources();
        // -1 marks an unset count; onFinishInflate replaces negative counts with CellDefaults
        // values.
        cellCountX = a.getInt(0, -1);
        cellCountY = a.getInt(1, -1);
        a.recycle();
        allAppsIndex = r.getInteger(R.integer.hotseat_all_apps_index);
        transposeLayout = r.getBoolean(R.bool.hotseat_transpose_layout_with_orientation);
        // Orientation is read once here; together with transposeLayout, it decides whether cell
        // mapping is transposed.
        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void addAllAppsButton(CellLayout cl) {
        Context context = getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        BubbleTextView allAppsButton = (BubbleTextView) layoutInflater.inflate(R.layout.application, cl, false);

        allAppsButton.setCompoundDrawablesWithIntrinsicBounds(null,
                context.getResources().getDrawable(R.drawable.all_apps_button_icon), null, null);
        allAppsButton.setContentDescription(context.getString(R.string.all_apps_button_label));

        allAppsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (launcher != null) {
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                        launcher.onTouchDownAllAppsButton(v);
                    }
                }
                // Returning false leaves the touch unconsumed, so normal handling goes on and the
                // click listener still fires.
                return false;
            }
        });

        allAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (launcher != null) {
                    launcher.onClickAllAppsButton(v);
                }
            }
        });
        // Untransposed, the button sits at column allAppsIndex, row 0; transposed, it sits in
        // column 0 with rows counted from the bottom, so with 5 rows and index 1 the row is 5 - (1
        // + 1) = 3.
        int x = mapCellIndexX(allAppsIndex);
        int y = mapCellY(allAppsIndex);
        CellLayoutParams lp =
                new CellLayoutParams(x, y, 1, 1);
        lp.canReorder = false;
        cl.addViewToCell(allAppsButton, -1, 0, lp, true);
    }

    private CellLayout inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with the pager's layout params but not attached to it.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.hotseat_content, viewPager, false);
        contentLayouts.add(layout);
        CellLayout hotseatPage = (CellLayout) layout.findViewById(R.id.layout);
        hotseatPage.setCellCount(cellCountX, cellCountY);
        hotseatPage.setIsHotseat(true);
        return hotseatPage;
    }

    private boolean isTransposed() {
        return landscape && transposeLayout;
    }

    public void setup(Launcher launcher) {
        this.launcher = launcher;
        setOnKeyListener(new HotseatKeyListener());
    }

    /**
     * Shows a stored hotseat item on its page (and on that page's copy when two pages loop) and
     * keeps it in the category manager's hotseat cache.
     */
    void bindItem(ShortcutInfo info) {
        // The item's screenId serves as the page index; a missing page makes getScreenLayout
        // delete that screen's stored rows and return null, and the item is dropped.
        CellLayout page = getScreenLayout((int) info.screenId);
        if (page == null) {
            return;
        }
        // Stepping by the hotseat amount reaches the copy page: with two looping pages, an item on
        // page 1 is added to layouts 1 and 3, and in every other case the loop runs once.
        // createShortcut runs on each pass, so each page gets its own view.
        for (int i = indexOfLayout(page); i < layouts.size(); i += LauncherSettings.getInstance().getHotseatAmount()) {
            layouts.get(i).addViewToCell(launcher.createShortcut(page, info), -1, (int) info.id,
                    new CellLayoutParams(info.cellX, info.cellY, 1, 1), true);
        }
        AppCategoryManager.getInstance().addHotseatCache(info);
    }

    /**
     * Returns a mapped coordinate from the cell specified using the Hotseat layout.
     */
    int mapCellX(int cellX, int cellY) {
        // When transposed, the result is the row counted from the bottom of the current page, so
        // with 5 rows cellY 0 maps to 4 and cellY 4 maps to 0; otherwise cellX passes through.
        return isTransposed() ? getCurrentLayout().getCountY() - (cellY + 1) : cellX;
    }

    /**
     * Returns a mapped coordinate from the cell specified using the Hotseat layout.
     */
    int mapCellY(int cellY) {
        // Transposed, this is the same bottom-up count as mapCellX; untransposed, every item lies
        // in row 0.
        return isTransposed() ? getCurrentLayout().getCountY() - (cellY + 1) : 0;
    }

    /**
     * Returns a mapped coordinate from the Hotseat to the cell based on the specified position.
     */
    int mapCellIndexX(int index) {
        return isTransposed() ? 0 : index;
    }

    public boolean isAllAppsIndex(int index) {
        return index == allAppsIndex;
    }

    CellLayout getLayout() {
        return getCurrentLayout();
    }

    CellLayout getScreenLayout(int screenIndex) {
        if (screenIndex < layouts.size()) {
            return layouts.get(screenIndex);
        } else {
            // The page doesn't exist, so drop its stored hotseat (container -101) entries
            ContentResolver cr = getContext().getContentResolver();
            String[] selectArgs = {String.valueOf(screenIndex), String.valueOf(-101)};
            cr.delete(Uri.parse("content://com.alinaapps.launcher.settings/favorites"), "screen=? and container=?", selectArgs);
            return null;
        }
    }

    public int indexOfLayout(CellLayout cl) {
        return layouts.indexOf(cl);
    }

    public int toPageIndex(int position) {
        // Looping positions are folded by the layout count, so with 4 layouts position 5001 is
        // page 1; without looping, the position is used as is.
        return isLooping()? position % layouts.size(): position;
    }

    private CellLayout getCurrentLayout() {
        return layouts.get(toPageIndex(viewPager.getCurrentItem()));
    }

    boolean isLooping() {
        // Looping needs the setting turned on and at least two pages.
        return LauncherSettings.getInstance().isHotseatLoop() && LauncherSettings.getInstance().getHotseatAmount() > 1;
    }

    public void scrollToDefaultPage() {
        int item;
        if (isLooping()) {
            // Position 5001 lands on page 1 with 4 layouts and on page 0 with 3; the non-looping
            // default is page 1.
            item = 5001;
        } else {
            item = 1;
        }
        viewPager.setCurrentItem(item, true);
    }

    void rebuildLayouts() {
        for (CellLayout bubble: layouts) {
            // Clearing a page also removes its bound shortcuts, leaving only the re-added all-apps
            // button until items are bound again.
            bubble.removeAllViewsInLayout();
            addAllAppsButton(bubble);
        }
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (cellCountX < 0) cellCountX = CellDefaults.getCellCountX();
        if (cellCountY < 0) cellCountY = CellDefaults.getCellCountY();

        viewPager = (ViewPager) findViewById(R.id.hostseat_viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A swipe is logged once per drag, when dragging starts, through the launcher
                    // held by AppCategoryManager.
                    ClickTracker.logSwipeHotseat(AppCategoryManager.getInstance().getLauncher().getTracker());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        layouts = new ArrayList<CellLayout>();
        contentLayouts = new ArrayList<RelativeLayout>();

        adapter = new HotseatPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);

        for (int i = 0; i < LauncherSettings.getInstance().getHotseatAmount(); i++) {
            CellLayout layout = inflateLayout();
            layouts.add(layout);
        }

        // Exactly two looping pages get two more pages, tagged external_hotseat, making four
        // layouts.
        if (LauncherSettings.getInstance().getHotseatAmount() == 2 && isLooping()) {
            for (int i = 0; i < 2; i++) {
                CellLayout layout = inflateLayout();
                layout.setTag(R.id.external_hotseat, true);
                layouts.add(layout);
            }
        }

        // With 4 layouts the start is 5000, and with 3 it is 5000 - 2 = 4998; toPageIndex maps
        // both to page 0.
        if (isLooping()) {
            // A start near 5000 that wraps to page 0 for any page count.
            viewPager.setCurrentItem(5000 - 5000 % layouts.size(), false);
        }

        // Runs after layouts is filled, so the adapter sees every page; rebuildLayouts then puts
        // the all-apps button on each.
        adapter.notifyDataSetChanged();
        rebuildLayouts();
    }

    boolean containsLayout(CellLayout layout) {
        return layouts.contains(layout);
    }

    int getCurrentOrder() {
         if (LauncherSettings.getInstance().getHotseatAmount() == 2) {
            // With two pages, the copy layouts 2 and 3 report 0 and 1, matching their originals.
            return toPageIndex(viewPager.getCurrentItem()) % 2;
        } else {
            return toPageIndex(viewPager.getCurrentItem());
        }
    }

    public void animateScroll() {
        // The start offset is the pager's own, the page it shows.
        final int scrollX = viewPager.getScrollX();
        // Values are emitted on an io thread, and each scrollTo runs on the main thread. One run
        // takes at least about 1.5 s: three rounds of 401 steps plus a 100 ms pause.
        rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> sub) {
                // There are three rounds. With scrollX 0, each round emits 0 down to -199, then
                // -200 up to 0, at about 1 ms per step, followed by a 100 ms pause.
                for (int i = 0; i < 3; i++) {
                    /* scroll left */
                    for (int x = scrollX; x > (scrollX - 200); x--) {
                        sub.onNext(x);
                        LauncherUtils.sleep(1);
                    }
                    /* scroll right */
                    for (int x = scrollX - 200; x <= scrollX; x++) {
                        sub.onNext(x);
                        LauncherUtils.sleep(1);
                    }
                    /* pause between rounds */
                    LauncherUtils.sleep(100);
                }
                sub.onCompleted();
            }
        }
        ).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer i) {
                // Only the horizontal offset is animated, and the last value emitted returns the
                // pager to its starting scrollX.
                viewPager.scrollTo(i, getScrollY());
            }
        });
    }
}
