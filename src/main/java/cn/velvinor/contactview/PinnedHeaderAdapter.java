package cn.velvinor.contactview;

import android.view.View;

public interface PinnedHeaderAdapter
{
    /**
     * Return 0 to hide the header, 1 to show it at the top, or 2 to let it be pushed up by the
     * next header.
     */
    int getHeaderState(int position);
    
	/**
	 * 配置指定头对应的数据和状态 
	 * @param header
	 * @param position
	 * @param alpha
	 */
	 void configurePinnedHeader(View header, int position, int alpha);
}
