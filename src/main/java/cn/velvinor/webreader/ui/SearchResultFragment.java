/*
 * Web page fragment that loads search results for the keywords from its arguments. It shows the
 * back control, warns when nothing was entered and applies the reader's full-screen setting to the
 * window.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.WebPageFragment;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.menu.MenuSettings;

public class SearchResultFragment extends WebPageFragment{
    private String keywords="";

	@Override
	public String getPageUrl() {
		// Null or empty keywords load the search home page instead of a results page.
		if(keywords == null || keywords.equals("")){
			return "http://www.baidu.com/";
		}else{
			return "http://m.baidu.com/s?word="+keywords;
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// A missing key yields null, which getPageUrl handles like empty.
    	keywords = arguments.getString("keywords");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    						 Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	if(backLayout != null){
    		backLayout.setVisibility(View.VISIBLE);
    	}
    	if(keywords == null || keywords.equals("")){
    		ToastUtil.makeText("搜索内容为空", Toast.LENGTH_SHORT).show();
    	}
    	if (getActivity() != null) {
			if (!MenuSettings.isFullScreen()) {
				// Only FLAG_FULLSCREEN is in the mask, so this clears full screen; the
				// FORCE_NOT_FULLSCREEN bit in the value is masked out.
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				// Same mask, so this branch sets FLAG_FULLSCREEN.
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
    	return view;
    }
    
	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}
	
	@Override
	public void onErrorStateChanged(boolean isError) {
	}
}
