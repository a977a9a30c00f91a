/*
 * Shows an invite screen whose share button opens a web page in CustomClientToWeb. It passes a
 * JSON description of that page's title, URL, close prompt and single send button. onCreateView
 * wires the share button to openShareWeb through ShareClickListener, and the content area to
 * onInviteClick through ActionClickListener.
 */
package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.webview.CustomClientToWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFragment extends BaseFragment {
	private LinearLayout inviteLayout;
	private ScrollTextView scrollText;
	private Button shareButton;

	/**
	 * Uses the inherited activity field as the intent's context, so it runs only while the
	 * fragment is attached, from the listener set in onCreateView.
	 */
	final void openShareWeb() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("jsonInfo", buildInviteJson());
		intent.putExtras(bundle);
		intent.setClass(activity, CustomClientToWeb.class);
		startActivity(intent);
	}

	/**
	 * Builds one object with a one-element buttons array whose entry gives the send button's name,
	 * type, empty icon and jsFunc. Any exception is printed and an empty string is returned
	 * instead.
	 */
	private String buildInviteJson() {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("screenId", "normal");
			jsonObj.put("screenType", "button");
			jsonObj.put("screenDel", "none");
			jsonObj.put("closeConf", "true");
			jsonObj.put("closeStr", "确认退出编辑页面？");
			jsonObj.put("title", "邀请好友");
			jsonObj.put("url", "http://s.bookreader.example/mobile/reader/bs/shelf/invite/share");
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonArrayObj = new JSONObject();
			jsonArrayObj.put("name", "发送");
			jsonArrayObj.put("type", "button");
			jsonArrayObj.put("icon", "");
			jsonArrayObj.put("jsFunc", "shareIyd");
			jsonArray.put(0, jsonArrayObj);
			jsonObj.put("buttons", jsonArray);
			return jsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.invite_account_layout, container, false);
		scrollText = ((ScrollTextView) view.findViewById(R.id.invite_tip));
		inviteLayout = ((LinearLayout) view.findViewById(R.id.main_content));
		scrollText.setBackgroundResource(R.drawable.tips_bg_userguide);
		inviteLayout.setBackgroundResource(R.drawable.invite_bg);
		shareButton = ((Button) view.findViewById(R.id.invite_button));
		shareButton.setBackgroundResource(R.drawable.share_selector);
		shareButton.setOnClickListener(new ShareClickListener(this));
		inviteLayout.setOnClickListener(new ActionClickListener(this));

		return view;
	}

	/**
	 * Taps on the content area end here, so they do not reach the screen under this fragment.
	 */
	final void onInviteClick() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
