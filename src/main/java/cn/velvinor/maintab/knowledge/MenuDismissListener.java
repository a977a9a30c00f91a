/*
 * When the more-menu popup closes, turns its anchor back from -225 to 0 degrees around the centre
 * over 500 ms, reversing the turn that showMoreMenu starts. No fillAfter is set, so the view then
 * shows its plain layout state.
 */
package cn.velvinor.maintab.knowledge;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener {
    final KnowledgeTab outer;
    private final View anchorView;

    MenuDismissListener(KnowledgeTab knowledgeTab, View view) {
        this.outer = knowledgeTab;
        this.anchorView = view;
    }

    @Override
    public void onDismiss() {
        RotateAnimation rotateAnimation = new RotateAnimation(-225, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(500L);
        this.anchorView.setAnimation(rotateAnimation);
        this.anchorView.startAnimation(rotateAnimation);
    }
}
