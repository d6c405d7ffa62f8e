/*
 * Drawable that fills the canvas with a tab shape. The top edge stops h pixels short of the right
 * side, and a slanted edge runs down to the bottom-right corner, so a 100 by 30 canvas gets a top
 * edge ending at 70. The size comes from the canvas, not from the drawable's bounds.
 */
package ir.soldetia.soldetiaMech.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public class TabDrawable extends Drawable {

	private Paint mPaint;

	public TabDrawable(int color) {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		mPaint.setFlags(mPaint.getFlags() | Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void draw(Canvas canvas) {
		int h = canvas.getHeight();
		int w = canvas.getWidth();

		int to = w - h;

		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(to, 0);
		path.lineTo(w, h);
		path.lineTo(0, h);
		path.lineTo(0, 0);

		canvas.drawPath(path, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
