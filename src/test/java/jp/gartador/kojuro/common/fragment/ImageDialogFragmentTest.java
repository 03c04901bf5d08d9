/*
 * Tests of ImageDialogFragment. The image is fitted inside the screen, and the window height
 * leaves room for a navigation bar scaled by density. The fit is redone after rotation. A pinch
 * zooms the image, a long press saves the shown bitmap as PNG, and a tap dismisses the dialog.
 */
package jp.gartador.kojuro.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import jp.gartador.kojuro.RootActivityImpl;

@RunWith(RobolectricTestRunner.class)
public class ImageDialogFragmentTest {

	/**
	 * The controller is kept so a test can recreate the activity.
	 */
	ActivityController<RootActivityImpl> controller = RootActivityImplTest.launch();
	RootActivityImpl activity = controller.get();

	/**
	 * Shows the dialog under tag "image" with a blank bitmap of the given size, then idles so the
	 * dialog is created before checks.
	 */
	ImageDialogFragment show(int width, int height) {
		ImageDialogFragment dialog = new ImageDialogFragment();
		dialog.setImage(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		dialog.show(activity.getSupportFragmentManager(), "image");
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/**
	 * Compares "WxH" strings, so a failure reports both dimensions at once.
	 */
	static void assertShown(ImageDialogFragment dialog, int width, int height) {
		Bitmap bitmap = ((BitmapDrawable)dialog.imageView.getDrawable()).getBitmap();
		assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void fitsImageToScreenInWindowAboveScaledNavBar() {
		// 画面480x705、ナビバー48 * 1.5 = 72
		ImageDialogFragment dialog = show(2000, 1000);
		assertShown(dialog, 480, 240);
		// The window is the 705 screen height less the 72-pixel scaled bar, which is 633.
		assertEquals(705 - 72, dialog.getDialog().getWindow().getAttributes().height);
		// 1000x2000 is height-limited: 705 high gives 1000 × 705 / 2000 = 352.5, truncated to 352.
		assertShown(show(1000, 2000), 352, 705);
		// 1000x1100 at width 480 gives 1100 × 0.48 = 528 high, which still fits under 705.
		assertShown(show(1000, 1100), 480, 528);
	}

	@Test
	public void imageIsFittedAgainAfterRotation() {
		show(2000, 1000);
		RuntimeEnvironment.setQualifiers("+land");
		// The dialog comes back by its tag after recreation and must be fitted again for the new
		// screen.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// 横画面470x320
		assertShown((ImageDialogFragment)activity.getSupportFragmentManager().findFragmentByTag("image"), 470, 235);
	}

	@Test
	public void pinchZoomsTapClosesLongPressSavesPng() {
		ImageDialogFragment dialog = show(2000, 1000);
		// Widening the pinch from 300 to 600 is a factor of 2.
		ZoomLinearLayoutTest.pinch(dialog.imageView, 300, 600);
		assertEquals(2f, dialog.imageView.getScaleX(), 0.01f);

		// A long press should save one PNG. On the default 320-wide screen it measures 320x160,
		// the fitted size rather than the original 2000x1000.
		dialog.imageView.performLongClick();
		File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(320 + "x" + 160, png.getWidth() + "x" + png.getHeight());

		dialog.imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isAdded());
	}
}
