/*
 * Handles the order-check reply; only arg1 200 is acted on, and other values are ignored.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Message;

class PurchaseHandler extends Handler {
	private final CMPackageDownloader downloader;
	PurchaseHandler(CMPackageDownloader downloader) {
		super();
		this.downloader = downloader;
	}
	@Override
	    public void handleMessage(Message msg) {
	        switch (msg.arg1){
	            case 200:
					try
					{
					    // obj must be a Boolean, and task and listener must be set. Any exception
					    // in this path is printed and ignored. The task's order type is then
					    // reported as the price.
					    boolean result = (Boolean) msg.obj;
		                downloader.task.purchased = result;
		                // 回调购买结果
		                downloader.listener.onPurchase(downloader.task);
						downloader.reportStatistics(downloader.task.bookId, downloader.task.chapterId, "com.readingjoy.reader.book.purchase", downloader.task.orderType);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
	                break;
	            default:
	                break;
	        }
	    }
	}
