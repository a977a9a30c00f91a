/*
 * Global layout listener that infers the soft keyboard from the height difference between the
 * window's root view and the watched view. When the keyboard appears, it hides the share bar at
 * once and marks the fragment dirty. When the keyboard goes, it schedules KeyboardShowTask after
 * 200 ms to restore the bar. The shared isDirty flag keeps each transition from repeating.
 */
package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    final private View rootView;
    private int lastHeightDiff;

    private final int threshold;    //阈值
    final NoteEditorFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    KeyboardLayoutListener(NoteEditorFragment noteeditorfragment, View view, int thresholdPx)
    {
        super();
        fragment = noteeditorfragment;
     
        rootView = view;
        threshold = thresholdPx;
        lastHeightDiff = 0;
        
    }


    public void onGlobalLayout()
    {
        int currHeightDiff = rootView.getRootView().getHeight() - rootView.getHeight();  
       
        // Layouts that leave the difference unchanged are ignored.
        if(lastHeightDiff != currHeightDiff)
        {
            lastHeightDiff = currHeightDiff;
            // A third of the threshold already counts as the keyboard: a threshold of 300 px means
            // any difference above 100 px.
            if(currHeightDiff > threshold/3)
            {  
            	fragment.showLog("height diff----》" + currHeightDiff);
            	// Cancelling the pending show task keeps the bar hidden if the keyboard returns
            	// within 200 ms.
            	handler.removeCallbacksAndMessages(null);
            	if(!fragment.isDirty){
            		fragment.showLog("软键盘显示");
            		fragment.shareLayout.setVisibility(8);
            		fragment.isDirty=true;
            	}
            } else
            {
            	fragment.showLog("height diff----》" + currHeightDiff);
            	if(fragment.isDirty){
            		  fragment.showLog("软键盘隐藏");
                handler.postDelayed(new KeyboardShowTask(this), 200);
            	}
            }
        }
    }


}
