package cn.velvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.member.MemberBookUtil;
import cn.velvinor.ui.shelf.ShelfHelper;

/**
 * Opened after signing in as another account: the shelves reload for the new user and the main
 * screen opens afresh on the shelf.
 */
public class SwitchUser extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.switching_user);
		setContentView(text);
		ShelfHelper.sendShelfRefresh(this, true);
		MemberBookUtil.sendMemberRefresh(this, true);
		Intent intent = new Intent(this, MainTab.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TAG_TAB", 0);
		startActivity(intent);
		finish();
	}
}
