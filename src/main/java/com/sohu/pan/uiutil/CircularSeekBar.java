package com.sohu.pan.uiutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring of the sync overlay: a grey circle with a blue arc over it, drawn clockwise
 * from the top. The arc's size is set in degrees, 0 to 360.
 */
public class CircularSeekBar extends View {

	private int maxProgress = 100;
	private int angle = 0;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public CircularSeekBar(Context context) {
		super(context);
		init();
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(Color.rgb(0x2a, 0x8b, 0xe6));
	}

	/**
	 * The progress that a full circle stands for; setPercent already takes degrees.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * @param angle degrees of the arc, 0 to 360 (a percentage p is p * 360 / 100)
	 */
	public void setPercent(int angle) {
		this.angle = angle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		circlePaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		canvas.drawOval(rect, circlePaint);
		canvas.drawArc(rect, -90, angle, false, arcPaint);
	}
}
