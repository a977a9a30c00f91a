/*
 * Closes the end page when the background layout that EndPageFragment wires it to is tapped.
 */
package cn.velvinor.endpage;

import android.view.View;

class ReadButtonClickListener implements View.OnClickListener {
    final EndPageFragment fragment;
    
    ReadButtonClickListener(EndPageFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View paramView) {
        fragment.finishPage();
    }
}
