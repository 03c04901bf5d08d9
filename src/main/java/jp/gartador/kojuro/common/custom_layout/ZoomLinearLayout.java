/*
 * Scales and pans the first child of this layout in response to touches on the layout itself. A
 * touch listener keeps a mode of none, drag or zoom across the down, pointer-down, pointer-up, up
 * and move events, and passes every event to a ScaleGestureDetector whose onScale callback updates
 * zoomScale. It then clamps the pan offset and applies both the scale and the offset to the child.
 * Separately, dispatchTouchEvent hands every event to the optional GestureDetector from
 * initGestureDetector before normal dispatch. The lastTranslate fields carry the pan offset from
 * one gesture to the next.
 */
package jp.gartador.kojuro.common.custom_layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 子ビューをピンチで拡大し、拡大中はドラッグで移動できるレイアウト
 */
public class ZoomLinearLayout extends LinearLayout implements ScaleGestureDetector.OnScaleGestureListener {
	private TouchMode touchMode = TouchMode.NONE;
	private float zoomScale = 1f;
	private float lastScaleFactor = 0f;
	/**
	 * dragStart holds the finger position minus the pan offset when the drag began, so on each
	 * move the new translation is the current finger position minus dragStart.
	 */
	private float dragStartX = 0f ,dragStartY = 0f, translateX = 0f, translateY = 0f, lastTranslateX = 0f, lastTranslateY =0f;
	private GestureDetector detector = null;

	private enum TouchMode {
		NONE, DRAG, ZOOM
	}

	public ZoomLinearLayout(Context context, final AttributeSet attrs) {
		super(context, attrs);
		setupTouch(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//GestureDetectorにMotionEventを渡す
		if (detector != null) {
			detector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();
		// A factor is applied only when no factor is stored yet or its sign matches the stored
		// one; otherwise the stored factor is reset to 0 so that the next call is accepted.
		if (lastScaleFactor == 0f || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
			zoomScale *= scaleFactor;
			// Zoom stays between 1x and 4x: 3.5 × 1.5 = 5.25 is clamped to 4.
			zoomScale = Math.max(1f, Math.min(zoomScale, 4f));
			lastScaleFactor = scaleFactor;
		} else {
			lastScaleFactor = 0;
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	public void setupTouch(Context context) {
		final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						// A drag starts only while zoomed in; at 1x a single finger leaves the
						// mode unchanged.
						if (zoomScale > 1f) {
							touchMode = TouchMode.DRAG;
							dragStartX = event.getX() - lastTranslateX;
							dragStartY = event.getY() - lastTranslateY;
						}
						break;
					}

					case MotionEvent.ACTION_POINTER_DOWN: {
						touchMode = TouchMode.ZOOM;
						break;
					}

					case MotionEvent.ACTION_POINTER_UP: {
						touchMode = TouchMode.DRAG;
						// The drag goes on from the finger that stays down and the current translation.
						int index = event.getActionIndex() == 0 ? 1 : 0;
						dragStartX = event.getX(index) - translateX;
						dragStartY = event.getY(index) - translateY;
						break;
					}

					case MotionEvent.ACTION_UP: {
						touchMode = TouchMode.NONE;
						lastTranslateX = translateX;
						lastTranslateY = translateY;
						break;
					}

					case MotionEvent.ACTION_MOVE: {
						if (touchMode == TouchMode.DRAG) {
							translateX = event.getX() - dragStartX;
							translateY = event.getY() - dragStartY;
						}
						break;
					}
				}
				scaleDetector.onTouchEvent(event);

				// While dragging or zooming, the parent is stopped from taking over the gesture.
				// The pan limit is half the overflow of the scaled child: for a width of 400 at
				// 2x, ((400 − 200) / 2) × 2 = 200 pixels each way.
				if (((touchMode == TouchMode.DRAG && zoomScale >= 1f) || touchMode == TouchMode.ZOOM) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
					float maxTranslateX = ((getContent().getWidth() - getContent().getWidth() / zoomScale) / 2f) * zoomScale;
					float maxTranslateY = ((getContent().getHeight() - getContent().getHeight() / zoomScale) / 2f) * zoomScale;
					translateX = Math.min(Math.max(translateX, -maxTranslateX), maxTranslateX);
					translateY = Math.min(Math.max(translateY, -maxTranslateY), maxTranslateY);
					applyTransform();
				}
				// Every event is consumed, so the layout keeps receiving the whole gesture.
				return true;
			}
		});
	}

	private View getContent() {
		// Scale and translation always target the child at index 0.
		return getChildAt(0);
	}

	private void applyTransform() {
		getContent().setScaleX(zoomScale);
		getContent().setScaleY(zoomScale);

		getContent().setTranslationX(translateX);
		getContent().setTranslationY(translateY);
	}

	public void initGestureDetector(Activity activity, GestureDetector.SimpleOnGestureListener gestureListener) {
		// Builds the detector that dispatchTouchEvent feeds; until this is called, no events go to
		// a gesture listener.
		detector = new GestureDetector(activity, gestureListener);
	}
}
