/*
 * Reads screen size and density from the default display, converts between dp and px, and sums a
 * view's layout offsets up its parent chain to place it relative to an ancestor.
 */
package ir.soldetia.soldetiaMech.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;

public class DimenUtil {

	public static Point getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point point;
		// API 13 added Display.getSize; older versions fall back to getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= 13) {
			point = new Point();
			display.getSize(point);
		} else {
			point = new Point(display.getWidth(), display.getHeight());
		}
		return point;
	}

	/**
	 * Uses the application instance rather than a passed Context to reach the default display's
	 * density.
	 */
	public static int getDensityDPI() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) SoldeTiaApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}

	/**
	 * Each axis is divided by density and truncated to int, e.g. 1080 px at density 3.0 gives 360
	 * dp.
	 */
	public static Point getScreenSizeInDP(Context context) {
		Point screenSize = getScreenSize(context);
		screenSize.x = (int) DimenUtil.px2dp(context, screenSize.x);
		screenSize.y = (int) DimenUtil.px2dp(context, screenSize.y);
		return screenSize;
	}

	public static float dp2px(Context context, float dpValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources()
				.getDisplayMetrics());
	}

	/**
	 * Takes density from the default display's metrics, while dp2px uses the context's resource
	 * metrics; e.g. 96 px at density 2.0 gives 48 dp.
	 */
	public static float px2dp(Context context, float pxValue) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		return pxValue / metrics.density;
	}

	/**
	 * topParent must be an ancestor of myView: each step adds the view's top within its parent and
	 * recurses on the parent until that parent is topParent, otherwise the walk reaches a parent
	 * that is not a View and the cast fails.
	 */
	public static int getRelativeTop(View myView, View topParent) {
		if (myView.getParent() == topParent)
			return myView.getTop();
		else
			return myView.getTop() + getRelativeTop((View) myView.getParent(), topParent);
	}

	/**
	 * Adds the parent's offset from getRelativeTop, since a parent is placed by its top edge; e.g.
	 * bottom 50 inside a parent at relative top 100 gives 150.
	 */
	public static int getRelativeBottom(View myView, View topParent) {
		if (myView.getParent() == topParent)
			return myView.getBottom();
		else
			return myView.getBottom() + getRelativeTop((View) myView.getParent(), topParent);
	}

	public static int getRelativeLeft(View myView, View topParent) {
		if (myView.getParent() == topParent)
			return myView.getLeft();
		else
			return myView.getLeft() + getRelativeLeft((View) myView.getParent(), topParent);
	}

	/**
	 * Same pattern horizontally: the view's own right edge plus the parent's left offset.
	 */
	public static int getRelativeRight(View myView, View topParent) {
		if (myView.getParent() == topParent)
			return myView.getRight();
		else
			return myView.getRight() + getRelativeLeft((View) myView.getParent(), topParent);
	}

}
