/*
 * Caches one ProductAdapter row's views: the icon and its container, the title, subtitle, discount
 * label and badge container, so reused rows avoid repeated findViewById calls.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ProductViewHolder {
    final ProductAdapter adapter;
    FrameLayout badgeContainer;
    FrameLayout iconContainer;
    ImageView icon;
    TextView discountLabel;
    TextView subtitle;
    TextView title;

    ProductViewHolder(ProductAdapter productAdapter) {
        this.adapter = productAdapter;
    }
}
