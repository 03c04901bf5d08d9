/*
 * Shows one image file, named by the "filename" argument, in the fragment_custom_page layout.
 * onCreateView inflates the view, keeps the host RootActivityImpl, and calls loadPageImage. That
 * method decodes the file and resizes it by the activity's scale when the scale is not 1. The
 * CommonFragmentListener callbacks have empty bodies.
 */
package jp.gartador.kojuro.common.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.HashMap;

import jp.gartador.kojuro.R;
import jp.gartador.kojuro.RootActivityImpl;
import jp.gartador.kojuro.common.method.ImageUtil;

import ui.ScreenAction;

/**
 * カスタマイズページの表示
 */
@SuppressLint("NewApi")
public class CustomPageFragment extends Fragment implements AbstractCommonFragment.CommonFragmentListener {
    private View rootView;	//根ビュー
    public ImageView pageImage;
    public HashMap<Integer, Point> pointsByPage = new HashMap<>();
    String tag = "CustomPageFragment";
    String fileName;
    
    @Override
    public void logEvent(String tag, String entry, Object exception) {
	    
    }

    @Override
    public void log(String tag, String message, Object exception) {

    }

    @Override
    public void onAction(String message, ScreenAction action) {

    }

    RootActivityImpl activity;

    //画像読み込み
	private void loadPageImage() {
		Bitmap bitmapLoad;
		// Any failure in loading or resizing is caught and logged, leaving the page image empty.
		try {
			pageImage = rootView.findViewById(R.id.page_image);
			bitmapLoad = BitmapFactory.decodeFile(new File(fileName).getAbsolutePath());
			Bitmap bitmap = bitmapLoad;
			// A scale of 1.5 turns a 200×100 bitmap into 300×150.
			if (activity.getScale() != 1.0f) {
			bitmap =  ImageUtil.resize(bitmapLoad, bitmapLoad.getWidth() * activity.getScale(), bitmapLoad.getHeight() * activity.getScale());
		}

		pageImage.setImageBitmap(bitmap);
		// WRAP_CONTENT lets the view take the size of the bitmap.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pageImage.setLayoutParams(params);
		} catch (Exception e) {
			// Logs through the host activity with the exception attached.
			activity.log(tag, "cannot show " + fileName, e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_custom_page, container, false);
		activity = (RootActivityImpl)getActivity();
		// The arguments must contain "filename"; loadPageImage needs rootView and activity, which
		// are assigned just above.
		fileName = getArguments().getString("filename");
		loadPageImage();
		return rootView;
	}
}
