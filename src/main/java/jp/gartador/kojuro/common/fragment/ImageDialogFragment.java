/*
 * Dialog that shows one Drawable at screen size in a ZoomImageView; a tap dismisses it and a long
 * press saves the bitmap. setImage has to be called before the fragment is created. onCreate
 * copies the image into an ImageHolder ViewModel on first creation and reads it back when the
 * fragment is re-created with saved state. onCreate also builds the dialog window: transparent,
 * not touch-modal, anchored at the bottom, with its height set to the display height minus the
 * height of the nav bar background. onCreateDialog then fills that window with the scaled image
 * and returns it.
 */
package jp.gartador.kojuro.common.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;

import jp.gartador.kojuro.R;
import jp.gartador.kojuro.RootActivityImpl;
import jp.gartador.kojuro.common.method.ImageUtil;

import ui.ZoomImageView;

import util.AppDataStore;

/**
 * 画像表示ダイアログ
 */
public class ImageDialogFragment extends DialogFragment {

	public ZoomImageView imageView;
	private Drawable image = null;
	private RootActivityImpl activity;
	Dialog dialog;
	Resources resources;

	/**
	 * Keeps the image for the fragment that the system re-creates, e.g. after a rotation.
	 */
	public static class ImageHolder extends ViewModel {
		Drawable image;
	}

	/**
	 * 表示する画像をセットする
	 * @param image （Object）画像
	 */
	public void setImage(Object image) {
		this.image = (Drawable)image;
	}
	/**
	 * Fits the bitmap inside the screen while keeping its aspect ratio. A 1000×500 bitmap on a
	 * 1080×1920 screen gives 1080/1000 × 500 = 540 < 1920, so the result is 1080×540. A 1000×2000
	 * bitmap gives 1920/2000 × 1000 = 960 < 1080, so the result is 960×1920.
	 */
	public Bitmap scaleToScreen(Bitmap bitmap) {
		float iw = bitmap.getWidth();
		float ih = bitmap.getHeight();
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		Point ps = new Point();
		Bitmap result;
		d.getSize(ps);
		if (iw > ih) { // landscape
			if (ps.x / iw * ih < ps.y) { // bmap -> x, screen -> y
				result = Bitmap.createScaledBitmap(bitmap, ps.x, (int)(ps.x / iw * ih), true);

			} else { //bmap->y, screen->x
				result = Bitmap.createScaledBitmap(bitmap, (int)(iw * (ps.y / ih)), ps.y, true);
			}
		} else { // portrait
			if (ps.y / ih * iw < ps.x) { // bmap -> x, screen -> y
				result = Bitmap.createScaledBitmap(bitmap, (int)(ps.y / ih * iw), ps.y, true);

			} else { //bmap->y, screen->x
				result = Bitmap.createScaledBitmap(bitmap, ps.x, (int)(ih * (ps.x / iw)), true);
			}
		}
		return result;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (RootActivityImpl)getActivity();
		resources = getActivity().getResources();
		// The ViewModel is scoped to this fragment and survives configuration changes.
		ImageHolder holder = new ViewModelProvider(this).get(ImageHolder.class);
		if (savedInstanceState == null) {
			holder.image = image;
		} else {
			image = holder.image;
		}
		dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Touches outside this window go through to the windows behind it.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
		WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
		WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// nav_bar_bg.png from the data directory is scaled like the other images, so its height
		// matches what is on screen.
		Bitmap navBarBg = BitmapFactory.decodeFile(new File(AppDataStore.getInstance(activity.getApplicationContext()).getDataDirectory() + "nav_bar_bg.png").getAbsolutePath());
		if (activity.getScale() != 1.0f) {
			navBarBg = ImageUtil.resize(navBarBg, navBarBg.getWidth() * activity.getScale(), navBarBg.getHeight() * activity.getScale());
		}
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// With a display height of 1920 and a nav bar height of 120, the window is 1800 tall and
		// sits at the bottom, leaving the top 120 pixels uncovered.
		params.height = (int)(activity.getDisplayHeight() - navBarBg.getHeight());
		params.gravity = Gravity.BOTTOM;
		dialog.getWindow().setAttributes(params);

	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		final FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.fragment_image_dialog, null);
			layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			ImageDialogFragment.this.dismiss();
			}
		});

		// Alpha 80 of 255 gives a see-through black backdrop.
		layout.setBackgroundColor(Color.argb(80, 0, 0, 0));
		// The image must be a BitmapDrawable.
		Bitmap bmap = ((BitmapDrawable)image).getBitmap();
		bmap = scaleToScreen(bmap);
		imageView = new ZoomImageView(getActivity());
		//画像
		imageView.setImageBitmap(bmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.zoomEnabled = true;
		//FrameLayoutのパラメータを設定
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;			//中央に配置
		imageView.setLayoutParams(params);
		if (layout.getVisibility() == View.VISIBLE) {
			layout.removeAllViews();				//既存削除（あれば）し
			layout.addView(imageView);				//ImageViewを貼り付け
			layout.setVisibility(View.VISIBLE);		//表示
			layout.bringToFront();		//最前面に表示
		}

		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				// The long press saves the bitmap currently shown through the activity's
				// imageSaver; returning true stops the click that would dismiss the dialog.
				if (imageView.getDrawable() != null)
					((RootActivityImpl)getActivity()).imageSaver.save(((BitmapDrawable)imageView.getDrawable()).getBitmap());
				return true;
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping either the image or the background dismisses the dialog.
				ImageDialogFragment.this.dismiss();
			}
		});

		//dialog作成
		dialog.setContentView(layout);
		// Returns the dialog prepared in onCreate, so the window settings made there apply.
		return dialog;
	}
}
