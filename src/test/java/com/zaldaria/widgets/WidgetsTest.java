/*
 * Checks the behaviour each shared custom widget depends on, building every widget directly in a
 * bare Activity under Robolectric, with no login or server. Time moves only when a test idles the
 * main looper, sometimes advancing the clock by a set amount, so delayed work such as result
 * messages and banner page turns runs at predictable points. show() gives a widget a fixed 480×800
 * content area, so size-dependent results such as the clip frame come out the same on every run.
 */
package com.zaldaria.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.model.Product;
import com.zaldaria.widgets.wheel.NumericWheelAdapter;
import com.zaldaria.widgets.wheel.OnWheelChangedListener;
import com.zaldaria.widgets.wheel.WheelView;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;
import com.zaldaria.widgets.zrclist.ZrcRefreshListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The rule each shared widget rests on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private static Activity show(View view) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Fixed layout params give the view a real 480-pixel width; the clip test derives its
		// frame side from it.
		activity.setContentView(view, new ViewGroup.LayoutParams(480, 800));
		// Idling runs the pending layout pass, so the view is measured before the test acts.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void listRefreshAndLoadMoreCycle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZrcListView list = new ZrcListView(activity, null);
		final int[] calls = new int[3]; // refresh, load more, last clicked position
		list.setHeadable(new ZrcHeaderView(activity));
		list.setFootable(new ZrcFooterView(activity));
		list.setOnRefreshStartListener(new ZrcRefreshListener() {
			public void onRefresh() {
				calls[0]++;
			}
		});
		list.setOnLoadMoreStartListener(new ZrcRefreshListener() {
			public void onRefresh() {
				calls[1]++;
			}
		});
		list.setOnItemClickListener(new ZrcItemClickListener() {
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				calls[2] = position;
			}
		});
		TextView searchBar = new TextView(activity);
		// The search bar is added as a list header, and it shifts the positions seen by the
		// item-click check at the end.
		list.addHeaderView(searchBar);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		show(list);

		list.refresh();
		// A refresh started while one is in progress does not call the listener again.
		list.refresh(); // already refreshing
		assertEquals(1, calls[0]);
		list.setRefreshSuccess("刷新成功");
		// After the success state and a second of clock time, refresh is accepted again, and the
		// count reaches 2.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		list.refresh();
		assertEquals(2, calls[0]);
		list.setRefreshFail("刷新失败");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		// the footer shows at the bottom of a short list: one load at a time
		list.startLoadMore();
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls[1]);
		// A relayout while loading is in progress does not start another load.
		list.requestLayout();
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls[1]);
		// After setLoadMoreSuccess, the footer is still at the bottom of the short list, so the
		// next layout starts a second load.
		list.setLoadMoreSuccess();
		list.requestLayout();
		ShadowLooper.idleMainLooper();
		assertEquals(2, calls[1]);
		// After stopLoadMore, further layouts start no more loads.
		list.stopLoadMore();
		list.requestLayout();
		ShadowLooper.idleMainLooper();
		assertEquals(2, calls[1]);

		// positions count the search bar header: the second row is position 2
		list.performItemClick(null, 3, 0);
		assertEquals(2, calls[2]);
	}

	@Test
	public void calendarShowsMonthAndReportsDay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		KCalendar calendar = new KCalendar(activity, null);
		final String[] picked = new String[1];
		calendar.setOnCalendarClickListener(new OnDateSelectedListener() {
			public void onDateSelected(int row, int col, String date) {
				picked[0] = row + "," + col + "," + date;
			}
		});
		// Months are 1-based here: 2 is February.
		calendar.showCalendar(2024, 2);
		assertEquals(2024, calendar.getCalendarYear());
		assertEquals(2, calendar.getCalendarMonth());
		// The grid starts on the Sunday before the 1st. For February 2024 that is 28 January, and
		// the 1st falls in row 0, column 4.
		assertEquals("2024-01-28", calendar.dates[0][0]); // 2024-02-01 is a Thursday
		LinearLayout month = (LinearLayout) calendar.getChildAt(1);
		((LinearLayout) month.getChildAt(0)).getChildAt(4).performClick();
		assertEquals("0,4,2024-02-01", picked[0]);
		// nextMonth from December rolls over to January of the next year.
		calendar.showCalendar(2024, 12);
		calendar.nextMonth();
		assertEquals(2025, calendar.getCalendarYear());
		assertEquals(1, calendar.getCalendarMonth());
	}

	@Test
	public void wheelValueIsIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity, null);
		final int[] changed = new int[2];
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changed[0] = oldValue;
				changed[1] = newValue;
			}
		});
		// The adapter spans 1 to 31, so index 30 holds the value 31.
		wheel.setAdapter(new NumericWheelAdapter(1, 31));
		wheel.setCyclic(true);
		wheel.setCurrentItem(30);
		assertEquals(30, wheel.getCurrentItem());
		// The changing listener receives the index (30), not the day it stands for (31).
		assertEquals(30, changed[1]);
		wheel.setAdapter(new NumericWheelAdapter(1, 28)); // shorter month
		// A shorter adapter clamps index 30 to its last index, 27.
		assertEquals(27, wheel.getCurrentItem());
		// With cyclic on, index 28 is one past the last index, so it wraps to 0.
		wheel.setCurrentItem(28); // past the end wraps round
		assertEquals(0, wheel.getCurrentItem());
	}

	@Test
	public void clippedBitmapIsTheFrame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ClipImageView clip = new ClipImageView(activity, null);
		show(clip);
		clip.setImageBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
		// The frame side is the view width minus a 20 dp margin on each side; at density 1 that is
		// 480 − 40 = 440.
		int side = 480 - 2 * (int) (20 * activity.getResources().getDisplayMetrics().density);
		Bitmap clipped = clip.getClippedBitmap();
		assertNotNull(clipped);
		assertEquals(side, clipped.getWidth());
		assertEquals(side, clipped.getHeight());
		// The bitmap's shorter side, 500, is scaled to fill the frame; at density 1 the scale is
		// 440 / 500 = 0.88.
		assertEquals(side / 500f, clip.getScale(), 0.001f);
	}

	/** A shown banner of three pictures, titled 第0张 to 第2张. */
	private static ImageCycleView threePageBanner() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageCycleView banner = new ImageCycleView(activity, null);
		show(banner);
		// Each Product takes an image url and a title; the titles are the ones the banner tests
		// read back.
		ArrayList<Product> items = new ArrayList<Product>();
		for (int i = 0; i < 3; i++) {
			items.add(new Product("http://example/" + i + ".png", "第" + i + "张"));
		}
		banner.setImageResources(items, new ImageCycleCallback() {
			public void loadImage(String url, ImageView imageView) {
			}

			public void onImageClick(int position, View view, Object item) {
			}
		});
		return banner;
	}

	@Test
	public void bannerCyclesPages() {
		ImageCycleView banner = threePageBanner();
		assertEquals("第0张", banner.titleView.getText().toString());
		int[] expected = { 1, 2, 0 };
		for (int page : expected) {
			// Each 3100 ms advance turns one page: 0 → 1 → 2, and then back to 0, where the first
			// title shows again.
			ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
			assertEquals(page, banner.viewPager.getCurrentItem());
		}
		assertEquals("第0张", banner.titleView.getText().toString());
		// After stopImageCycle, 4 seconds pass with no page turn.
		banner.stopImageCycle();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(0, banner.viewPager.getCurrentItem());
	}

	@Test
	public void bannerCyclesAgainAfterATouchIsCancelled() {
		ImageCycleView banner = threePageBanner();
		// a finger goes down on the banner, then a parent list takes the gesture: the banner plays on
		banner.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The CANCEL has to resume cycling just as an UP would, so two later advances still move 0
		// → 1 → 2.
		banner.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertEquals(1, banner.viewPager.getCurrentItem());
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertEquals(2, banner.viewPager.getCurrentItem());
	}
}
