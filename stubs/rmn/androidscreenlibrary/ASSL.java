// Stand-in for the screen-scaling library that no registry serves: it scales a view tree laid out
// in pixels for a 720 wide, 1134 high design to the real screen. Sizes, margins and padding given
// in pixels are scaled; match_parent and wrap_content stay. The last constructor argument is kept
// for its callers and has no effect here.
package rmn.androidscreenlibrary;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ASSL {

	private static float xScale = 1f, yScale = 1f;

	public ASSL(Context context, ViewGroup root, int designHeight, int designWidth, boolean flag) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		xScale = metrics.widthPixels / (float) designWidth;
		yScale = metrics.heightPixels / (float) designHeight;
		DoMagic(root);
	}

	public static float Xscale() {
		return xScale;
	}

	public static float Yscale() {
		return yScale;
	}

	/** Scales one view, and its children, by the factors of the last screen measured. */
	public static void DoMagic(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) {
				params.width = (int) (params.width * xScale);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * yScale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.setMargins((int) (margins.leftMargin * xScale), (int) (margins.topMargin * yScale),
						(int) (margins.rightMargin * xScale), (int) (margins.bottomMargin * yScale));
			}
			view.setLayoutParams(params);
		}
		view.setPadding((int) (view.getPaddingLeft() * xScale), (int) (view.getPaddingTop() * yScale),
				(int) (view.getPaddingRight() * xScale), (int) (view.getPaddingBottom() * yScale));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				DoMagic(group.getChildAt(i));
			}
		}
	}
}
