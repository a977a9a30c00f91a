/*
 * Web fragment for a fixed login-failure page. onCreate overwrites the URL that the parent read
 * from the arguments, and the back bar, made visible by the parent, exits the app.
 */
package cn.velvinor.bookcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoginFailFragment extends BaseWebFragment {

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = "http://portal.example/mobile/reader/bs/account/login/fail";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		//在该页点击返回 即是退出应用
		backLayout.setOnClickListener(new ExitClickListener(this));
		
		return view;
	}
	
}
