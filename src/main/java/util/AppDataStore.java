/*
 * Keeps one shared instance bound to the application context. It gives access to the private
 * "app_data" preferences for string values and to the internal files directory as the data
 * directory. When an instance is created, bundled assets under data/ are copied into that
 * directory without overwriting existing files.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * アプリの設定値とデータディレクトリ（アプリごとに一つ）
 */
public class AppDataStore {

	private static AppDataStore instance;
	private final Context context;
	private final SharedPreferences preferences;

	/**
	 * Synchronized so that concurrent first calls build a single instance. A different application
	 * context replaces the instance and copies the assets again.
	 */
	public static synchronized AppDataStore getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AppDataStore(app);
		}
		return instance;
	}

	private AppDataStore(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
		// Copying in the constructor means the default files exist before any caller can ask for
		// the data directory through getInstance.
		copyDefaultData();
	}

	/**
	 * 同梱の既定データ（assetsのdata/）を、無いものだけデータディレクトリへコピー
	 */
	private void copyDefaultData() {
		try {
			for (String name : context.getAssets().list("data")) {
				File file = new File(getDataDirectory() + name);
				// Existing files are kept, so files the app has written are not replaced; only
				// missing ones are restored.
				if (file.exists()) {
					continue;
				}
				try (InputStream in = context.getAssets().open("data/" + name); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					// Copies in 8 KB chunks until read reports the end of the stream.
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (IOException e) {
			// One failure ends the whole loop; files already copied stay, and later ones are
			// skipped.
			Log.e("AppDataStore", "copy failed", e);
		}
	}

	public String getDataDirectory() {
		// The trailing slash lets callers append a file name directly.
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	public String getValueFor(String key) {
		// Null when the key was never set.
		return preferences.getString(key, null);
	}

	public void setValueFor(String key, String value) {
		// apply writes to disk in the background, but the new value is visible to getValueFor at
		// once.
		preferences.edit().putString(key, value).apply();
	}
}
