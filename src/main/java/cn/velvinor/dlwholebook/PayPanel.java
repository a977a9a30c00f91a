/*
 * Binds a pay button and its icon and price views to a PayInfo, then turns a tap into a pay
 * broadcast. bind must run first, because it stores the context, the views and the book id, pay
 * info and request code that refreshView and both senders read. sendConfirm and sendRecharge
 * broadcast the same action and tag the type as confirm or recharge. Each then sets result -1 and
 * finishes the host, so the context must be an IydBaseActivity.
 */
package cn.velvinor.dlwholebook;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;

public class PayPanel {
    private Context mContext = null;
    private PayInfo info;
    private TextView priceText;
    private ImageView crownIcon;
    private ImageView discountIcon;
    private LinearLayout payButton;
    /**
     * Package-visible so the click listener can choose between confirm and recharge.
     */
    String payAction = null;

    private String bookId = null;
    private cn.velvinor.bookdownload.pay.PayInfo payInfo = null;
    private int requestCode;

    public void bind(View view, LinearLayout payBtn, final PayInfo payInfo, String payAction, Context context) {
        // With a missing view, info or button, nothing is stored and no click listener is set.
        if (view == null || payInfo == null || payBtn == null) {
            return;
        }

        mContext = context;
        payButton = payBtn;
        info = payInfo;
        this.payAction = payAction;
        crownIcon = (ImageView) view.findViewById(R.id.dialog_pay_icon);
        priceText = (TextView) view.findViewById(R.id.dialog_pay_text);
        discountIcon = (ImageView) view.findViewById(R.id.dialog_pay_icon_discount);
        bookId = info.bookId;
        this.payInfo = info.payInfo;
        this.requestCode = info.requestCode;

        refreshView();
    }

    private void refreshView() {
        // Detailed mode joins two fields with a newline. For example, crown count "12" and
        // discount text "half price" show as two lines, and a null field appears as the text
        // "null".
        if (info.detailed) {
            String text = new StringBuilder()
                    .append(info.crownCount)
                    .append("\n")
                    .append(info.discountText).toString();
            priceText.setText(text);
        } else {
            priceText.setText(info.title);
        }

        // The type picks the badges: crown-discount shows both, crown shows only the crown, and
        // discount shows only the discount. none and any unknown type hide both.
        if ("crown-discount".equals(info.type)) {
            crownIcon.setVisibility(View.VISIBLE);
            discountIcon.setVisibility(View.VISIBLE);
        } else if ("crown".equals(info.type)) {
            crownIcon.setVisibility(View.VISIBLE);
            discountIcon.setVisibility(View.GONE);
        } else if ("discount".equals(info.type)) {
            crownIcon.setVisibility(View.GONE);
            discountIcon.setVisibility(View.VISIBLE);
        } else if ("none".equals(info.type)) {
            crownIcon.setVisibility(View.GONE);
            discountIcon.setVisibility(View.GONE);
        } else {
            crownIcon.setVisibility(View.GONE);
            discountIcon.setVisibility(View.GONE);
        }

        // The click listener is attached only after the views are filled.
        payButton.setOnClickListener(new PayClickListener(this));
    }

    final void sendRecharge() {
        Intent intent = new Intent(mContext.getPackageName());
        intent.setAction("action.cn.iyd.swsw.pay");
        intent.putExtra("BookDownloadPayInfo", payInfo);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("type", "recharge");
        intent.putExtra("resultCode", -1);
        intent.putExtra("action", "dlwholebookoffline");

        // -1 is Activity.RESULT_OK. The broadcast goes out before the host activity is closed.
        mContext.sendBroadcast(intent);
        ((IydBaseActivity) mContext).setResult(-1);
        ((IydBaseActivity) mContext).finish();
    }

    /**
     * Unlike sendRecharge, this also puts the book id into the intent.
     */
    final void sendConfirm(boolean from_panel) {
        Intent intent = new Intent(mContext.getPackageName());
        intent.setAction("action.cn.iyd.swsw.pay");
        intent.putExtra("BookDownloadPayInfo", payInfo);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("bookId", bookId);
        intent.putExtra("type", "confirm");
        intent.putExtra("resultCode", -1);
        intent.putExtra("action", "dlwholebookoffline");
        mContext.sendBroadcast(intent);

        ((IydBaseActivity) mContext).setResult(-1);

        ((IydBaseActivity) mContext).finish();
    }
}
