/*
 * On click, opens LoginActivity with extras for the login title string, the login URL from
 * ApiUrls, the action login_action and a ref of quick.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.login.LoginActivity;
import cn.velvinor.service.webapi.ApiUrls;

class LoginClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    LoginClickListener(RechargeActivityQuick quickActivity) {
        super();
        this.activity = quickActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString("title", this.activity.getString(R.string.login_title));
        data.putString("url", ApiUrls.loginUrl);
        data.putString("action", "login_action");
        data.putString("ref", "quick");
        // All four keys go into one Bundle, and that Bundle is attached to the intent as a whole.
        intent.putExtras(data);
        intent.setClass(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
    }
}
