/*
 * Builds a centered progress dialog with a title, a spinning image, an optional percent, two
 * detail lines and a close button, using one of three layouts chosen by a DialogFlag. Instances
 * come only from the factory methods, which keep every view reference and the context in static
 * fields. As a result, setProgress, setLine1, setLine2, setTitleRes and startSpinner act on the
 * views of the most recently created dialog, whichever instance they are called on. show and
 * dismiss swallow any exception.
 */
package cn.velvinor.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.iyd.AppInitializer;

public class ProgressDialog2 extends Dialog {
    /**
     * Static field, overwritten by each call to createWithFlag or createSimple; startSpinner uses
     * it to load the animation.
     */
    private static Context mContext = null;

    private static TextView percentText = null;

    private static TextView titleText = null;
    private static TextView line1Text = null;
    private static TextView line2Text = null;

    private static ImageButton closeButton = null;
    private static FrameLayout bottomLayout = null;

    private static ImageView spinnerView = null;

    /**
     * Private, so that instances come only from the factories, which set up the static view
     * fields.
     */
    private ProgressDialog2(Context context) {
        super(context, R.style.round_corner_dialog);
    }

    /**
     * The common flag shows the close button and hides the percent and both detail lines.
     */
    public static ProgressDialog2 create(Context context, String msg, OnDismissListener onCloseListener) {
    	return createWithFlag(context, msg, onCloseListener, DialogFlag.COMMON_FLAG);
    }
    
    public static ProgressDialog2 createWithFlag(Context context, String msg, OnDismissListener onCloseListener, DialogFlag flag) {
        mContext = context;

        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.setContentView(R.layout.view_progress2);

        FrameLayout layout = (FrameLayout) dialog.findViewById(R.id.progress_dialog_id);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        AppInitializer.init(context);
        // The width is half the screen plus 50 px; for example, a 1080 px screen gives 590. If the
        // screen width reads 0, the width is 200 dp in pixels, or 200 px when that conversion also
        // gives 0. AppInitializer.init is called before these queries.
        if ( AppInitializer.getScreenWidth() == 0 ) {
        	if ( AppInitializer.dpToPx(200) == 0 ) lp.width = 200;
        	else lp.width = AppInitializer.dpToPx(200);
        } else {
        	lp.width = AppInitializer.getScreenWidth()/2+50;
        }
        layout.setLayoutParams(lp);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        titleText = (TextView) dialog.findViewById(R.id.progress_dialog_title_msg);
        percentText = (TextView) dialog.findViewById(R.id.progress_dialog_percent_txt);
        line1Text = (TextView) dialog.findViewById(R.id.progress_dialog_line_1);
        line2Text = (TextView) dialog.findViewById(R.id.progress_dialog_line_2);

        closeButton = (ImageButton) dialog.findViewById(R.id.progress_dialog_close);
        // The close button calls the caller's listener first and then dismisses the dialog.
        closeButton.setOnClickListener(new DialogCloseListener(onCloseListener, dialog));

        titleText.setText(msg);

        spinnerView = (ImageView) dialog.findViewById(R.id.progress_dialog_image);
        bottomLayout = (FrameLayout) dialog.findViewById(R.id.progress_dialog_bottom_layout);
        spinnerView.setBackgroundResource(R.drawable.loading);
        // A linear interpolator keeps the rotation at a constant speed, with no easing at the
        // ends.
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_round_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        spinnerView.setAnimation(operatingAnim);

        // setProgress writes to the static percentText, so this call must come after that field is
        // assigned; it starts the display at "0%".
        dialog.setProgress(0);

        // The forbid flag blocks cancelling by back key or outside touch and leaves only the title
        // and spinner. The download flag shows everything, and the back key cancels while outside
        // touches do not. Any other flag shows only the close button, with the same cancel rules
        // as download.
        if ( flag == DialogFlag.FORBID_CANCEL_FLAG ) {
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setCancelable(false);
	        closeButton.setVisibility(View.GONE);
	        percentText.setVisibility(View.GONE);
	        line1Text.setVisibility(View.GONE);
	        line2Text.setVisibility(View.GONE);
	        bottomLayout.setVisibility(View.INVISIBLE);
        } else if ( flag == DialogFlag.DOWNLOAD_FILE_FLAG ) {
        	closeButton.setVisibility(View.VISIBLE);
	        percentText.setVisibility(View.VISIBLE);
	        line1Text.setVisibility(View.VISIBLE);
	        line2Text.setVisibility(View.VISIBLE);
	        bottomLayout.setVisibility(View.VISIBLE);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setCancelable(true);
        } else {
        	closeButton.setVisibility(View.VISIBLE);
	        percentText.setVisibility(View.GONE);
	        line1Text.setVisibility(View.GONE);
	        line2Text.setVisibility(View.GONE);
	        bottomLayout.setVisibility(View.INVISIBLE);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setCancelable(true);
        }

        return dialog;
    }

    /**
     * Builds a common dialog with no close listener, so the close button only dismisses it.
     */
    public static ProgressDialog2 createSimple(Context context, String msg) {
        mContext = context;
        return create(mContext, msg, null);
    }

    /**
     * Ignores this instance and sets the title of the dialog passed in, pointing the static
     * titleText at that dialog's view; a null dialog does nothing.
     */
    public void setTitleRes(ProgressDialog2 dialog, int resId) {
        if (dialog != null) {
            titleText = (TextView) dialog.findViewById(R.id.progress_dialog_title_msg);
            titleText.setText(resId);
        }
    }
    
    /**
     * Reapplies the loading background and the rotate animation to the given dialog's image. It
     * returns quietly if the view lookup fails and ignores failures while loading the animation.
     * The animation is loaded with the static mContext, which holds the context of the last
     * created dialog.
     */
    public void startSpinner(ProgressDialog2 dialog) {
    	if (dialog != null) {
    		try {
                spinnerView = (ImageView) dialog.findViewById(R.id.progress_dialog_image);
                spinnerView.setBackgroundResource(R.drawable.loading);
    		} catch ( Exception ex ) {
    			ex.printStackTrace();
    			return;
    		}
    		
    		try {
				Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				spinnerView.setAnimation(operatingAnim);
			} catch ( Exception ex ) {
			}
    	}
    }

    public void setProgress(int progress) {
        // Clamps the value to 0 to 100, so 150 shows "100%" and -5 shows "0%".
        if ( progress > 100 ) progress = 100; else if ( progress < 0 ) progress = 0;
        percentText.setText(progress+"%");
    }
    
    @Override
    public void dismiss() {
    	try {
    		super.dismiss();
    	} catch ( Exception ex ) {
    	}
    }
    
    /**
     * A null line is shown as empty text. Before any dialog has been created the static view is
     * null, and nothing happens.
     */
    public void setLine1(String line) {
    	if ( line1Text != null ) {
    		if ( line == null ) line = "";
    		line1Text.setText(line);
    	}
    }
    
    public void setLine2(String line) {
    	if ( line2Text != null ) {
    		if ( line == null ) line = "";
    		line2Text.setText(line);
    	}
    }
    
    @Override
    public void show() {
    	try {
    		super.show();
    	} catch ( Exception ex ) {
    	}
    }
}
