/*
 * Writes a bitmap as a PNG into the app's external Pictures directory, naming each file after the
 * current time in milliseconds; the context is held only to find that directory.
 */
package jp.gartador.kojuro.common.method;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

	private final Context context;

	public ImageSaver(Context context) {
		this.context = context;
	}

	/**
	 * アプリのピクチャフォルダへPNGで保存
	 */
	public void save(Bitmap bitmap) {
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// Write errors are logged and swallowed; the caller gets no result.
			Log.e("ImageSaver", "save failed", e);
		}
	}
}
