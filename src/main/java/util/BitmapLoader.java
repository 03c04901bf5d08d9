package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

	/**
	 * 画像ファイルの読み込み（無い場合はnull）
	 */
	public static Bitmap load(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
