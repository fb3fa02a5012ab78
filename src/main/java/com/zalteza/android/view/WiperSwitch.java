/*
 * Custom two-state switch drawn from three bitmaps: an on background, an off background and a
 * thumb that slides over them. Touch events update positionX, dragging and checked, and every
 * handled touch ends in invalidate, so onDraw repaints from those fields. On release the state is
 * set by which half of the on bitmap the finger is over. A registered OnChangedListener is told on
 * every release, whether or not the state changed.
 */
package com.zalteza.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hcsql.pp4shengqiandianhua.R;

public class WiperSwitch extends View implements View.OnTouchListener {

	private boolean dragging = false;
	private Bitmap onBitmap;
	private Bitmap offBitmap;
	private Bitmap thumbBitmap;
	private float positionX;
	private float downX;
	private boolean checked = false;
	private OnChangedListener changedListener;

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	/**
	 * 初始化3张图片
	 */
	public void initBitmaps() {

		this.onBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.on_btn);
		this.offBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.off_btn);
		this.thumbBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.white_btn);
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0.0f;
		// The background flips at half the on bitmap's width, found by integer division. With a
		// 100-pixel bitmap, a positionX of 49 draws off and 50 draws on.
		if (this.positionX < this.onBitmap.getWidth() / 2) {
			canvas.drawBitmap(this.offBitmap, matrix, paint);
		} else {
			canvas.drawBitmap(this.onBitmap, matrix, paint);
		}
		if (this.dragging) {
			// While dragging, the thumb is centered on the finger, and the final clamp keeps it
			// inside the track. With a 100-pixel track and a 40-pixel thumb, x stays between 0 and
			// 60.
			if (this.positionX >= this.onBitmap.getWidth()) {
				x = this.onBitmap.getWidth() - this.thumbBitmap.getWidth() / 2;
			} else {
				x = this.positionX - this.thumbBitmap.getWidth() / 2;
			}
		} else if (this.checked) {
			x = this.onBitmap.getWidth() - this.thumbBitmap.getWidth();
		} else {
			x = 0.0f;
		}
		if (x < 0.0f)
			x = 0.0f;
		else if (x > this.onBitmap.getWidth() - this.thumbBitmap.getWidth()) {
			x = this.onBitmap.getWidth() - this.thumbBitmap.getWidth();
		}
		canvas.drawBitmap(this.thumbBitmap, x, 0.0f, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the off bitmap's area returns false, so the view ignores that
			// gesture and nothing is redrawn.
			if ((event.getX() > this.offBitmap.getWidth())
					|| (event.getY() > this.offBitmap.getHeight()))
				return false;
			this.dragging = true;
			this.downX = event.getX();
			this.positionX = this.downX;
			break;
		case MotionEvent.ACTION_MOVE:
			this.positionX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			this.dragging = false;
			// The release position, not the drag distance, decides the state. Releasing past the
			// midpoint sets it on even when it was already on, and the listener is still called.
			if (event.getX() >= this.onBitmap.getWidth() / 2) {
				this.checked = true;
				this.positionX = (this.onBitmap.getWidth() - this.thumbBitmap
						.getWidth());
			} else {
				this.checked = false;
				this.positionX = 0.0f;
			}
			if (this.changedListener != null) {
				this.changedListener.onChanged(this, this.checked);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.changedListener = listener;
	}

	public static abstract interface OnChangedListener {
		public abstract void onChanged(WiperSwitch wiperSwitch,
				boolean checked);
	}
}
