/*
 * Handles a tap on the member shelf entry of the user header. The first tap clears the stored
 * red-point flag and refreshes the shelf, and every tap broadcasts the book shelf action.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.BookShelfTab;
import cn.velvinor.ui.shelf.ShelfHelper;

class MemberShelfClickListener implements View.OnClickListener {
    private final Context context;
    final UserHeaderView owner;

    MemberShelfClickListener(UserHeaderView view, Context context){
        owner = view;
        this.context=context;
    }
    @Override
    public void onClick(View v) {
        // The flag defaults to true, so the refresh happens only until a tap stores false.
        if(ReadingJoyApp.iydSysConfig.getBoolean("showMemberShelfRedPoint", true)){
            ReadingJoyApp.iydSysConfig.putBoolean("showMemberShelfRedPoint", false);
            ShelfHelper.sendShelfRefresh(owner.mContext, false);
        }
        Intent intent = new Intent();
        intent.setAction(BookShelfTab.bookShelfAction);
        context.sendBroadcast(intent);
    }
}
