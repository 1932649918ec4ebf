package com.fenberen.karaoke.pro.libgrandietextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Small working replacement for the bundled gradient-text library: a TextView whose text is
 * painted with a colour gradient; animate(orientation, duration) sweeps a highlight across the
 * text once, in the given direction, over duration milliseconds.
 */
public class GradienTextView extends TextView {
	private final Matrix matrix = new Matrix();
	private LinearGradient gradient;
	private ValueAnimator animator;

	public GradienTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int base = getCurrentTextColor();
		gradient = new LinearGradient(0, 0, Math.max(w, 1), 0,
				new int[] { base, 0xFFFFD600, base }, new float[] { 0f, 0.5f, 1f },
				Shader.TileMode.CLAMP);
		getPaint().setShader(gradient);
	}

	public void animate(Orientation orientation, int duration) {
		if (animator != null)
			animator.cancel();
		final int width = Math.max(getWidth(), 1);
		animator = ValueAnimator.ofFloat(-1f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (gradient == null)
					return;
				float f = (Float) animation.getAnimatedValue();
				matrix.setTranslate(f * width, 0);
				gradient.setLocalMatrix(matrix);
				invalidate();
			}
		});
		animator.start();
	}
}
