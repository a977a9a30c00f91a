/*
 * Copies one OrderInfo2 snapshot into UserView's header widgets on the handler's thread: it
 * chooses the avatar source, sizes the nickname, and formats level, counts and points with
 * fallbacks for empty fields.
 */
package cn.velvinor.user;

import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.service.http.OrderInfo2;

class UserInfoRunnable implements Runnable {
    final UserView owner;
    private final OrderInfo2 userInfo;

    UserInfoRunnable(UserView view, OrderInfo2 info) {
        this.owner = view;
        this.userInfo = info;
    }

    @Override
    public void run() {
        OrderInfo2 ui = this.userInfo;
        // An empty avatarPath, which refreshUserInfo always sets, falls back to the avatar file
        // recorded in the session.
        if (ui.avatarPath == null || ui.avatarPath.contentEquals("")) {
            this.owner.loadDefaultAvatar();
        } else {
            this.owner.loadAvatar(ui.avatarPath);
        }
        AppInitializer.init(this.owner.context);
        // The nickname gets the screen width minus dpToPx(130) minus the drawn width of the user
        // id. For example, a 1080 px screen, 390 from dpToPx and a 200 px id leave 490 px, and a
        // longer nickname is clamped to that width.
        int maxWidth = (AppInitializer.getScreenWidth() - AppInitializer.dpToPx(130)) - ((int) this.owner.userNameText.getPaint().measureText(ui.userId == null ? "" : ui.userId));
        int nameWidth = (int) this.owner.nickNameText.getPaint().measureText(ui.nickName);
        if (nameWidth > maxWidth) {
            this.owner.nickNameText.setWidth(maxWidth);
        } else {
            this.owner.nickNameText.setWidth(nameWidth);
        }
        this.owner.nickNameText.setText(ui.nickName);
        this.owner.userNameText.setText(ui.userId);
        // With a user id, userLv 5 shows as LV5; without one, the level is blank.
        if (ui.userId == null || ui.userId.contentEquals("")) {
            this.owner.levelText.setText("");
        } else {
            this.owner.levelText.setText("LV" + ui.userLv);
        }
        this.owner.followCountText.setText(ui.userSign);
        this.owner.rankText.setText(ui.collectRank);
        this.owner.attentionCountText.setText(new StringBuilder(String.valueOf(ui.attentionNum)).toString());
        this.owner.fanCountText.setText(new StringBuilder(String.valueOf(ui.fansNum)).toString());
        this.owner.visitorCountText.setText(new StringBuilder(String.valueOf(ui.privateMsgNum)).toString());
        // Points read 0点 when empty, the value plus 点 when no unit is set (120 becomes 120点), and
        // the value plus the unit otherwise.
        if (ui.remainPoint == null || ui.remainPoint.contentEquals("")) {
            this.owner.pointsText.setText("0点");
        } else if (ui.pointUnit == null || ui.pointUnit.equals("")) {
            this.owner.pointsText.setText(new StringBuilder(String.valueOf(ui.remainPoint)).append("点").toString());
        } else {
            this.owner.pointsText.setText(new StringBuilder(String.valueOf(ui.remainPoint)).append(ui.pointUnit).toString());
        }
        // vipIcon is VISIBLE (0) when there is a latest action, otherwise INVISIBLE (4), which
        // still takes up space.
        if (ui.hasLatestAction) {
            this.owner.vipIcon.setVisibility(0);
        } else {
            this.owner.vipIcon.setVisibility(4);
        }
    }
}
