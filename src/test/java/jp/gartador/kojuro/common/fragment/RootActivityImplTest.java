/*
 * Launch helpers used by the other test classes, plus tests of how RootActivityImpl starts. At
 * launch the top page sits in page_container inside a ZoomLinearLayout, and the window width is
 * stored. The activity is the common fragment's listener, and stays so after recreation. The page
 * bitmap width follows screen density.
 */
package jp.gartador.kojuro.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.gartador.kojuro.R;
import jp.gartador.kojuro.RootActivityImpl;
import jp.gartador.kojuro.common.custom_layout.ZoomLinearLayout;
import util.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class RootActivityImplTest {

	/**
	 * Uses the package's launcher intent, so activities start the same way the launcher starts
	 * them.
	 */
	static Intent launcherIntent() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	static ActivityController<RootActivityImpl> launch() {
		// setup drives the activity through create, start and resume, so its fragments are
		// attached when the helper returns.
		return Robolectric.buildActivity(RootActivityImpl.class, launcherIntent()).setup();
	}

	/**
	 * Width of the bitmap currently shown in page_image.
	 */
	static int pageWidth(RootActivityImpl activity) {
		ImageView image = activity.findViewById(R.id.page_image);
		return ((BitmapDrawable)image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void launcherStartsTopPageInZoomLayoutWithCommonFragment() {
		ActivityController<RootActivityImpl> controller = launch();
		RootActivityImpl activity = controller.get();
		assertTrue(activity.findViewById(R.id.page_container).getParent() instanceof ZoomLinearLayout);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.page_container).getArguments().getString("filename").endsWith("/top.png"));
		// 240 at the default density of 1, against 360 at hdpi in pageIsResizedByDensity: 240 ×
		// 1.5 = 360.
		assertEquals(240, pageWidth(activity));
		// "320" is the default test screen width in pixels, stored under the package name.
		assertEquals("320", AppDataStore.getInstance(activity).getValueFor(activity.appKey));
		assertSame(activity, ((CommonFragment)activity.getSupportFragmentManager().findFragmentByTag("common")).listener);

		// The restored fragment must now point at the new activity instance.
		activity = controller.recreate().get();
		assertSame(activity, ((CommonFragment)activity.getSupportFragmentManager().findFragmentByTag("common")).listener);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void pageIsResizedByDensity() {
		assertEquals(360, pageWidth(launch().get()));
	}
}
