/*
 * Builds a header view from an inflated layout with a name area holding an icon and text, an extra
 * area and a bar, each given its own click listener. initView, run from the constructor, caps the
 * name width from the screen width, colors the parts and shows the shelf name from
 * CloudSettingsManager. refreshUserName later switches the text between that shelf name and the
 * currently selected tag.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class UserHeaderView extends FrameLayout {
    private ImageView nameIcon;
    private TextView nameText;
    private RelativeLayout nameArea;
    LinearLayout extraArea;
    private Map itemMap = new HashMap();
    private RelativeLayout barLayout;
    Context mContext;
    private LinearLayout headerContainer;
    private TextView barText;

    // Limits the name width to what is left of the screen beside the other header parts.
    private void updateNameMaxWidth() {
        if (this.mContext != null) {
            cn.velvinor.iyd.AppInitializer.init(this.mContext);
            int offset = cn.velvinor.iyd.AppInitializer.dpToPx(21) + 64;
            int dimension = cn.velvinor.iyd.AppInitializer.dpToPx(20);
            int dimension2 = cn.velvinor.iyd.AppInitializer.dpToPx(19);
            // Example, if dpToPx doubles its input on a 720 px wide screen: offset is 42+64=106,
            // and (614*5)/8 gives 383 by integer division, minus 38 and 40, leaving a 305 px cap.
            int maxWidth = (((cn.velvinor.iyd.AppInitializer.getScreenWidth() - offset) * 5) / 8) - dimension2 - dimension;
            if (this.nameText != null) {
                this.nameText.setMaxWidth(maxWidth);
            }
        }
    }

    public UserHeaderView(Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }

    /**
     * updateNameMaxWidth is called right after nameText is looked up, since it skips the cap while
     * nameText is null.
     */
    public void initView(Context context) {
        View inflate = View.inflate(context, 2130903231, null);
        this.nameText = (TextView) inflate.findViewById(2131230943);
        updateNameMaxWidth();
        this.nameArea = (RelativeLayout) inflate.findViewById(2131230942);
        this.headerContainer = (LinearLayout) inflate.findViewById(2131230941);
        this.nameIcon = (ImageView) inflate.findViewById(2131230944);
        this.nameText.setTextColor(getResources().getColor(2131296470));
        this.barLayout = (RelativeLayout) inflate.findViewById(2131231700);
        this.extraArea = (LinearLayout) inflate.findViewById(2131230945);
        this.barText = (TextView) inflate.findViewById(2131231701);
        this.barLayout.setBackgroundColor(this.mContext.getResources().getColor(2131296340));
        this.nameArea.setBackgroundColor(this.mContext.getResources().getColor(2131296341));
        this.extraArea.setBackgroundColor(this.mContext.getResources().getColor(2131296341));
        this.nameArea.setOnClickListener(new NameAreaClickListener(this, context));
        this.extraArea.setOnClickListener(new ExtraAreaClickListener(this));
        this.barLayout.setOnClickListener(new BarClickListener(this));
        this.barText.setTextColor(this.mContext.getResources().getColor(2131296314));
        this.nameIcon.setBackgroundResource(2130837640);
        this.nameText.setText(new cn.velvinor.cloud.CloudSettingsManager(context).getShelfName());
        addView(inflate);
    }

    /**
     * The shelf name is shown when the selected tag equals the string resource, otherwise the tag
     * itself; getCurSelTag must not return null here, since equals is called on it.
     */
    public void refreshUserName() {
        String curSelTag = cn.velvinor.user.UserSession.getCurSelTag();
        if (curSelTag.equals(this.mContext.getResources().getString(2131361967))) {
            this.nameText.setText(new cn.velvinor.cloud.CloudSettingsManager(this.mContext).getShelfName());
        } else {
            this.nameText.setText(curSelTag);
        }
    }
}
