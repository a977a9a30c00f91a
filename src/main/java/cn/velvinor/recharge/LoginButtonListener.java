/*
 * Opens LoginActivity from the recharge result screen. The intent extras carry a title from a
 * string resource, the login URL from ApiUrls, a login action tag and a "ref" naming this screen
 * as the caller.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.velvinor.login.LoginActivity;
import cn.velvinor.service.webapi.ApiUrls;

class LoginButtonListener implements OnClickListener {
    final RechargeActivityResult result;

    LoginButtonListener(RechargeActivityResult result) {
        this.result = result;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", this.result.getString(2131362622));
        bundle.putString("url", ApiUrls.loginUrl);
        bundle.putString("action", "login_action");
        bundle.putString("ref", "recharge_result");
        intent.putExtras(bundle);
        // The result activity serves as the Context and is not finished, so LoginActivity opens on
        // top of it and the result screen stays in the back stack.
        intent.setClass(this.result, LoginActivity.class);
        this.result.startActivity(intent);
    }
}
