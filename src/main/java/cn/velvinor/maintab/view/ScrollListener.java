/*
 * Scroll callback that hides or shows the owner's tabBar, contentFrame and titleBar depending on
 * owner.mode and the web view's scroll position.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.webview.OnScrollListener;

class ScrollListener implements OnScrollListener {
	final MainTabView owner;

	ScrollListener(MainTabView owner) {
		super();
		this.owner = owner;
	}

	private void checkTabState() {
		if (this.owner.mode == 1) {
			return;
		}
	}
	
	@Override
	public void onScrolled(int x, int y, int oldX, int oldY) {
		// In modes 1 and 6, scrolling down past the combined height of both bars hides them both,
		// and scrolling up there shows only the tab bar. Returning to within 20 dp plus the tab
		// bar height of the top shows both bars.
		if ((this.owner.mode == 1) || (this.owner.mode == 6)) {
			int deltaY = y - oldY;
			int barsHeight = this.owner.tabBar.getHeight() + this.owner.contentFrame.getHeight();
			if (this.owner.webView.getScrollY() > barsHeight) {
				if (deltaY > 0) {
					this.owner.tabBar.setVisibility(View.GONE);
					this.owner.contentFrame.setVisibility(View.GONE);
				} else if (deltaY < 0) {
					this.owner.tabBar.setVisibility(View.VISIBLE);
				}
			} else if (this.owner.webView.getScrollY() < DensityUtil.dipToPx(this.owner.context, 20.0F) + this.owner.tabBar.getHeight()) {
				this.owner.tabBar.setVisibility(View.VISIBLE);
				this.owner.contentFrame.setVisibility(View.VISIBLE);

				this.checkTabState();
			}
		} else if (this.owner.mode == 5) {
			// Mode 5 only ever shows the title bar here, and only when showObletecTitle is set.
			if (this.owner.showObletecTitle) {
				this.owner.titleBar.setVisibility(View.VISIBLE);
			}
		} else if (this.owner.mode == 4) {
			// Mode 4 hides both bars on every scroll.
			this.owner.tabBar.setVisibility(View.GONE);
			this.owner.contentFrame.setVisibility(View.GONE);
		} else {
			// Any other mode toggles only contentFrame: it is hidden when scrolling down past its
			// height and shown again near the top.
			int frameHeight = this.owner.contentFrame.getHeight();
            if(this.owner.webView.getScrollY() > frameHeight && y > oldY) {
            	this.owner.contentFrame.setVisibility(View.GONE);
            }
            if(this.owner.webView.getScrollY() < DensityUtil.dipToPx(this.owner.context, 20.0F) + this.owner.tabBar.getHeight()) {
            	this.owner.contentFrame.setVisibility(View.VISIBLE);
            }
		}
	}
}
