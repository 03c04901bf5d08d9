/*
 * Builds synthetic multi-finger MotionEvents and pinch gestures, shared with
 * ImageDialogFragmentTest. Also tests ZoomLinearLayout. Page scale stays within 1–4, and dragging
 * stops at the page bounds. initGestureDetector routes touches to a supplied listener.
 */
package jp.gartador.kojuro.common.fragment;

import static org.junit.Assert.assertEquals;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.gartador.kojuro.R;
import jp.gartador.kojuro.RootActivityImpl;
import jp.gartador.kojuro.common.custom_layout.ZoomLinearLayout;

@RunWith(RobolectricTestRunner.class)
public class ZoomLinearLayoutTest {

	/** 指i本目を(x[i], x[i])に置いたタッチイベント */
	static void touch(View view, int action, float... x) {
		// Finger i sits at (x[i], x[i]), so two fingers at 0 and d are d√2 apart, and ratios
		// between spans match ratios between the x values.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[x.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x[i];
			coords[i].y = x[i];
		}
		// Down and event times are 0, with no meta or button state and unit precision; the pointer
		// count is the number of x values.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** 二本指の間隔をfromからtoへ（倍率to / from） */
	static void pinch(View view, float from, float to) {
		// Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
		// second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, MotionEvent.ACTION_DOWN, 0);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 0, from / 2);
		touch(view, MotionEvent.ACTION_MOVE, 0, from);
		touch(view, MotionEvent.ACTION_MOVE, 0, to);
		touch(view, MotionEvent.ACTION_POINTER_UP | second, 0, to);
		touch(view, MotionEvent.ACTION_UP, 0);
	}

	@Test
	public void pinchZoomsPageOneToFourTimesAndDragStaysInBounds() {
		RootActivityImpl activity = RootActivityImplTest.launch().get();
		View page = activity.findViewById(R.id.page_container);
		ZoomLinearLayout layout = (ZoomLinearLayout)page.getParent();

		// 200 to 1000 is a factor of 5, clamped to 4. Then 1000 to 200 gives 4 × 0.2 = 0.8,
		// clamped to 1. Finally 300 to 600 doubles it to 2.
		pinch(layout, 200, 1000);
		assertEquals(4f, page.getScaleX(), 0.01f);
		pinch(layout, 1000, 200);
		assertEquals(1f, page.getScaleX(), 0.01f);
		pinch(layout, 300, 600);
		assertEquals(2f, page.getScaleY(), 0.01f);

		// A drag far past the edge at scale 2 is expected to stop at half the page width and
		// height.
		touch(layout, MotionEvent.ACTION_DOWN, 10);
		touch(layout, MotionEvent.ACTION_MOVE, 5000);
		touch(layout, MotionEvent.ACTION_UP, 5000);
		assertEquals(page.getWidth() / 2f, page.getTranslationX(), 0.01f);
		assertEquals(page.getHeight() / 2f, page.getTranslationY(), 0.01f);

		// A one-element array, because the anonymous listener cannot assign to a local variable.
		int[] downs = {0};
		layout.initGestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				downs[0]++;
				return true;
			}
		});
		// After initGestureDetector, a single down reaches the supplied listener exactly once.
		touch(layout, MotionEvent.ACTION_DOWN, 10);
		assertEquals(1, downs[0]);
	}
}
