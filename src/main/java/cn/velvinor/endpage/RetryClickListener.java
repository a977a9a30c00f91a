/*
 * Tapping retries the book download in the owning catalog view.
 */
package cn.velvinor.endpage;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final CatalogView owner;

    RetryClickListener(CatalogView _this) {
        this.owner = _this;
    }

    @Override
    public void onClick(View view) {
        owner.downloadBook();
    }
}
