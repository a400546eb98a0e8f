/*
 * Lets the user reorder the launcher's tabs by dragging rows in a DragSortListView. Each drop
 * moves the content type inside the category helper held by AppCategoryManager. It then rebuilds
 * the launcher's tab bar and refreshes the list, so the new order shows in both places.
 */
package com.torrazo.launcher.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.alinaapps.launcher.R;
import com.bravavo.ilsalib.ilsautils.debug.DebugUtils;
import com.mobeta.android.dslv.DragSortListView;
import com.torrazo.launcher.AppCategoryManager;
import com.torrazo.launcher.ContentTypeWrapper;

public class TabSortActivity extends AppCompatActivity {
	/**
	 * The category helper taken from AppCategoryManager. The launcher's tab bar is rebuilt from it
	 * after each move.
	 */
	ContentTypeWrapper tabList;

	private void setupList() {
		tabList = AppCategoryManager.getInstance().getCategoryHelper();
		DragSortListView listview = (DragSortListView) findViewById(R.id.activity_tabsort_listview);
		final SortAdapter adapter = new SortAdapter(TabSortActivity.this);
		listview.setAdapter(adapter);
		listview.setDragEnabled(true);
		DragSortListView.DropListener drop = new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// from and to are list positions. A drop back onto the same row changes nothing,
				// so no rebuild happens. Dragging row 0 to row 2 moves the first content type to
				// third place.
				if (from != to) {
					DebugUtils.log("drop from " + from + " to " + to);
					tabList.moveContentType(from, to);
					AppCategoryManager.getInstance().getLauncher().getTabBar().rebuildTabs();
					// Refreshes the rows so they show the order that the helper now holds.
					adapter.notifyDataSetChanged();
				}
			}
		};
		listview.setDropListener(drop);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tabsort);
		setupList();

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32A2DC")));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.parseColor("#1A93D1"));
				getWindow().setNavigationBarColor(Color.parseColor("#1A93D1"));
			}
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			// close this screen
			finish();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}
}
