/*
 * Scales a bitmap with filtering to a width and height given as floats, cut down to whole pixels,
 * e.g. 239.9 becomes 239.
 */
package jp.gartador.kojuro.common.method;

import android.graphics.Bitmap;

public class ImageUtil {

	/**
	 * 指定サイズに拡大縮小
	 */
	public static Bitmap resize(Bitmap bitmap, float width, float height) {
		return Bitmap.createScaledBitmap(bitmap, (int)width, (int)height, true);
	}
}
