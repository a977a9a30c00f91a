/*
 * Single-method callback that takes an integer offset y.
 */
package cn.velvinor.pullview;

// 监听滚动的偏移量
public interface OffsetListener {

	public void onOffsetChanged(int y);
}
