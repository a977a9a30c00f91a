/*
 * Handler for RecommendTab's page loader. A 5433 message with arg1 == 1 and a non-null obj has its
 * text passed to RecommendTab.cacheResourcesFromJson; every other message is dropped without
 * calling super.handleMessage.
 */
package cn.velvinor.maintab.knowledge;

import android.os.Handler;
import android.os.Message;

class RecommendHandler extends Handler {
	RecommendHandler(RecommendTab paramRecommendTab) {
		this.owner = paramRecommendTab;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			return;
		case 5433:
			if (paramMessage.arg1 == 1) {
				if (paramMessage.obj == null) {
					return;
				}
				// The boolean result is discarded, so a failed caching attempt is silent.
				RecommendTab
						.cacheResourcesFromJson(owner.mContext, paramMessage.obj
								.toString());
				return;
			}
		}
	}

	final RecommendTab owner;
}
