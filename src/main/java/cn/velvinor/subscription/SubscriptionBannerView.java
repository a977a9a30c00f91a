/*
 * Fills a membership banner from a SubscriptionBannerInfo. bind stores the context, recharge
 * source, container and info, then looks up the text view and two icon views inside the given
 * view. It then calls refreshBanner, which sets the text, chooses which icons show and attaches
 * the click listener that opens the member page.
 */
package cn.velvinor.subscription;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SubscriptionBannerView {
    private SubscriptionBannerInfo shareInfo;
    private TextView bannerText;
    private ImageView crownIcon;
    private ImageView discountIcon;
    private LinearLayout container;
    String rechargeSource = null;
    Context mContext = null;

    private void refreshBanner() {
        // With multiLine set, firstLine and secondLine are joined by a newline and title is
        // ignored; a null line shows as the text null.
        if (this.shareInfo.multiLine) {
            String text = this.shareInfo.firstLine + "\n" + this.shareInfo.secondLine;
            this.bannerText.setText(text);
        } else {
            this.bannerText.setText(this.shareInfo.title);
        }

        if ("crown-discount".equals(this.shareInfo.type)) {
            this.crownIcon.setVisibility(View.VISIBLE);
            this.discountIcon.setVisibility(View.VISIBLE);
        } else if ("crown".equals(this.shareInfo.type)) {
            this.crownIcon.setVisibility(View.VISIBLE);
            this.discountIcon.setVisibility(View.GONE);
        } else if ("discount".equals(this.shareInfo.type)) {
            this.crownIcon.setVisibility(View.GONE);
            this.discountIcon.setVisibility(View.VISIBLE);
        } else if ("none".equals(this.shareInfo.type)) {
            this.crownIcon.setVisibility(View.GONE);
            this.discountIcon.setVisibility(View.GONE);
        } else {
            // Any type other than the three named ones, including null, hides both icons just as
            // none does.
            this.crownIcon.setVisibility(View.GONE);
            this.discountIcon.setVisibility(View.GONE);
        }

        // setOnClickListener replaces any earlier listener, so repeated binds leave a single
        // handler.
        this.container.setOnClickListener(new SubscriptionBannerClickListener(this));
    }

    public void bind(View view, LinearLayout container, SubscriptionBannerInfo bannerInfo, String rechargeSource, Context context) {
        // If view, container or bannerInfo is null, nothing is stored or shown; context is not
        // checked.
        if (view != null && bannerInfo != null && container != null) {
            this.mContext = context;
            this.rechargeSource = rechargeSource;
            this.container = container;
            this.shareInfo = bannerInfo;
            this.crownIcon = (ImageView) view.findViewById(2131231318);
            this.bannerText = (TextView) view.findViewById(2131231319);
            this.discountIcon = (ImageView) view.findViewById(2131231320);
            this.refreshBanner();
        }

    }
}
