/*
 * Launcher activity that builds the page screen and receives callbacks from the common fragment.
 * On first creation it stores the window width, adds a CommonFragment with no container view
 * carrying the launch extras, and shows the "top" page. On every creation it registers itself as
 * that fragment's listener. Actions from the fragment either open a URL in another activity or
 * load a page image from the data directory. Log calls from the fragment end up in Logcat.
 */
package jp.gartador.kojuro;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.gartador.kojuro.common.fragment.CommonFragment;
import jp.gartador.kojuro.common.fragment.CustomPageFragment;
import jp.gartador.kojuro.common.fragment.AbstractCommonFragment;
import jp.gartador.kojuro.common.method.ImageSaver;

import ui.ScreenAction;

import util.AppDataStore;

/**
 * 根Activity（ランチャーから起動）
 */
public class RootActivityImpl extends FragmentActivity implements AbstractCommonFragment.CommonFragmentListener {

	public String appKey;
	public ImageSaver imageSaver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_root);
		// The package name doubles as the preference key under which the window width is stored as
		// a decimal string, e.g. "320" on a 320-pixel-wide screen.
		appKey = getPackageName();
		imageSaver = new ImageSaver(this);
		//メインウィンドウの幅を保存
		AppDataStore.getInstance(this).setValueFor(appKey, String.valueOf(getResources().getDisplayMetrics().widthPixels));

		FragmentManager manager = getSupportFragmentManager();
		// 再生成時はFragmentが復元されるので、リスナーだけ登録し直す
		CommonFragment common = (CommonFragment)manager.findFragmentByTag("common");
		// Null only on first creation; after recreation the FragmentManager restores both this
		// fragment and the page in page_container. Adding again would leave two "common"
		// fragments, and calling showPage would throw away the restored page.
		if (common == null) {
			common = new CommonFragment();
			// Launch extras become the fragment's arguments; a LEFT_NAVIGATION extra of 2 is read
			// back by the fragment as leftNavigation 2.
			common.setArguments(getIntent().getExtras());
			manager.beginTransaction().add(common, "common").commit();
			showPage("top");
		}
		// Runs on every onCreate, because a recreated activity is a new object and the restored
		// fragment would otherwise still point at the old one.
		common.setListener(this);
	}

	/**
	 * データディレクトリの<name>.pngをカスタマイズページとして表示
	 */
	private void showPage(String name) {
		Bundle args = new Bundle();
		// The data directory path ends in "/", so "top" becomes ".../top.png"; AppDataStore copies
		// bundled files there before this path is used.
		args.putString("filename", AppDataStore.getInstance(this).getDataDirectory() + name + ".png");
		CustomPageFragment page = new CustomPageFragment();
		page.setArguments(args);
		// replace keeps at most one page fragment in page_container, so each action swaps the page
		// rather than stacking it; the commit runs asynchronously.
		getSupportFragmentManager().beginTransaction().replace(R.id.page_container, page).commit();
	}

	/**
	 * Pixels per density-independent pixel, e.g. 1.5 on an hdpi screen.
	 */
	public float getScale() {
		return getResources().getDisplayMetrics().density;
	}

	public int getDisplayHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public void showAlertDialog(String title, String message, String button) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(button, null).show();
	}

	/**
	 * A screen of "web" hands action.url to whatever activity handles ACTION_VIEW. Any other
	 * non-null screen is taken as a page file name in the data directory.
	 */
	@Override
	public void onAction(String message, ScreenAction action) {
		// 未設定のアクション（閉じる）は何もしない
		if ("web".equals(action.screen)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.url)));
		} else if (action.screen != null) {
			showPage(action.screen);
		}
	}

	/**
	 * Forwards to log unchanged, so events follow the same rule about the exception argument.
	 */
	@Override
	public void logEvent(String tag, String entry, Object exception) {
		log(tag, entry, exception);
	}

	/**
	 * Only a Throwable is logged as an error with its stack trace; null or any other object is
	 * ignored and the message is logged at info level.
	 */
	@Override
	public void log(String tag, String message, Object exception) {
		if (exception instanceof Throwable) {
			Log.e(tag, message, (Throwable)exception);
		} else {
			Log.i(tag, message);
		}
	}
}
