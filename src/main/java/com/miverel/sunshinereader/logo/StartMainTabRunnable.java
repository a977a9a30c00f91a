/*
 * Leaves the logo screen for the main tab activity, passing a bundle that carries the tab index
 * and, when a book id is set, that book.
 */
package com.miverel.sunshinereader.logo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvinor.maintab.activity.MainTab;

class StartMainTabRunnable implements Runnable {
    final logo logoActivity;

    public void run() {
        Intent intent = new Intent();
        Bundle bundle;
        // A null or empty book id gives a bundle with only the tab index; otherwise tab 0, the
        // book id and its open type are added first.
        if (TextUtils.isEmpty(logoActivity.bookId)) {
            bundle = new Bundle();
            logoActivity.saveTabIndex(bundle);
        } else {
            bundle = new Bundle();
            bundle.putInt("TAG_TAB", 0);
            bundle.putString("bookid", logoActivity.bookId);
            bundle.putInt(logo.OUT_BOOK_FROM_KEY, logoActivity.openType);
            logoActivity.saveTabIndex(bundle);
        }
        intent.putExtras(bundle);
        intent.setClass(logoActivity, MainTab.class);
        intent.setFlags(2162688);
        logoActivity.startActivity(intent);
        logoActivity.finish();
        // Zero for both animations turns off the transition.
        logoActivity.overridePendingTransition(0, 0);
    }

    StartMainTabRunnable(logo logo) {
        this.logoActivity = logo;
    }
}
