/*
 * Holds what a screen action targets: a screen name, a navigation mode and a URL, tied to the
 * activity it was created for.
 */
package ui;

import android.app.Activity;

/**
 * 画面遷移などのアクション
 */
public class ScreenAction {

	public enum Navigation {
		NAVIGATION_NONE
	}

	public final Activity activity;
	public String screen;
	public Navigation navigation;
	public String url;

	public ScreenAction(Activity activity) {
		this.activity = activity;
	}

	public void set(String screen, Navigation navigation) {
		this.screen = screen;
		this.navigation = navigation;
	}
}
