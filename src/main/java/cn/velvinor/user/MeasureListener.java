package cn.velvinor.user;

/**
 * Told by MyLinearLayout after each measure pass, with the raw measure specs.
 */
public interface MeasureListener {
	void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
}
