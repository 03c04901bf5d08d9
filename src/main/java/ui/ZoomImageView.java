/*
 * Image view that scales itself with pinch gestures while zoomEnabled is true. Touches still go to
 * ImageView's own handling, so click and long-click listeners keep working during zoom.
 */
package ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * zoomEnabledの間、ピンチで1〜4倍に拡大できるImageView
 */
public class ZoomImageView extends ImageView {

	public boolean zoomEnabled;
	private float zoomScale = 1f;
	private final ScaleGestureDetector scaleDetector;

	public ZoomImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The product is clamped to 1–4: a scale of 3 times a factor of 2 gives 4, and 1
				// times 0.5 stays 1. The view scales about its pivot.
				zoomScale = Math.max(1f, Math.min(zoomScale * detector.getScaleFactor(), 4f));
				setScaleX(zoomScale);
				setScaleY(zoomScale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomEnabled) {
			// The detector only sees events while zoom is enabled; turning zoom off keeps the
			// current scale.
			scaleDetector.onTouchEvent(event);
		}
		//タップと長押しはリスナーへ
		return super.onTouchEvent(event);
	}
}
