/*
 * Builds the reader's style panel: nine preset buttons and one custom slot, laid over a touch area
 * that closes the custom background page. Each click goes to a StyleClickListener, which applies
 * the style through ReaderStyles and calls refreshButtons back. refreshButtons redraws the button
 * states from the "customstyle" preferences. A long press or a failed custom restore opens the
 * custom background fragment. Its keys are "buttonSelectedIndex", the slot-0 keys and
 * "softenPercent", plus the static path in ReaderCustomBgFragment.picBgPath.
 */
package cn.velvinor.iyd.menu;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BitmapCache;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.user.BitmapUtils;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

public class StyleMenuFragment extends BaseFragment {
    private LinearLayout panel;
    private Button presetButton0;
    private Button presetButton1;
    private Button presetButton2;
    private Button presetButton3;
    private Button presetButton4;
    private Button presetButton5;
    private Button presetButton6;
    private Button presetButton7;
    private Button presetButton8;
    private FrameLayout customFrame;
    private Button customButton;
    private TextView customLabel;
    private TextView indicator;
    int width = 0;
    int height = 0;
    private View view;
    BookView bookView;
    ReaderActivity activity;
    /**
     * Rounded thumbnail of the custom picture shown on the custom frame, replaced on each refresh.
     */
    private Bitmap customBitmap;
    /**
     * Decoded once on first refresh; its width times height is the pixel budget for the custom
     * thumbnail.
     */
    private Bitmap defaultBitmap;

    /**
     * RoundRectShape takes x and y radii for each of the four corners, so eight values round every
     * corner by 15 px.
     */
    final float[] cornerRadii = { 15.0F, 15.0F, 15.0F, 15.0F, 15.0F, 15.0F,
            15.0F, 15.0F };

    /**
     * Writes with commit, so the value is on disk before the following background decode reads it
     * back.
     */
    private void saveSoftenPercent(int percent) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                "customstyle", 0).edit();
        editor.putInt("softenPercent", percent);
        editor.commit();
    }

    /**
     * Looks up the preset buttons and the custom slot views, sets their states once, then attaches
     * the listeners.
     */
    private void bindButtons() {
        this.presetButton0 = ((Button) this.view.findViewById(R.id.iconskinRed));
        this.presetButton1 = ((Button) this.view.findViewById(R.id.iconskinBlue));
        this.presetButton2 = ((Button) this.view.findViewById(R.id.iconskinGd));
        this.presetButton3 = ((Button) this.view.findViewById(R.id.iconskinYb));
        this.presetButton4 = ((Button) this.view.findViewById(R.id.iconskinWangh));
        this.presetButton5 = ((Button) this.view.findViewById(R.id.iconskinCheng));
        this.presetButton6= ((Button) this.view.findViewById(R.id.iconskinGreen));
        this.presetButton7= ((Button) this.view.findViewById(R.id.iconskinZi));
        this.presetButton8= ((Button) this.view.findViewById(R.id.iconskinLueh));
        this.customFrame = ((FrameLayout) this.view.findViewById(R.id.frame_iconskintc));
        this.customButton = ((Button) this.view.findViewById(R.id.iconskintcButton));
        this.customLabel = ((TextView) this.view.findViewById(R.id.iconskintc));
        
        StyleClickListener styleClickListener0 = new StyleClickListener(this, 0);
        StyleClickListener styleClickListener1 = new StyleClickListener(this, 1);
        StyleClickListener styleClickListener2 = new StyleClickListener(this, 2);
        StyleClickListener styleClickListener3 = new StyleClickListener(this, 3);
        StyleClickListener styleClickListener4 = new StyleClickListener(this, 4);
        StyleClickListener styleClickListener5 = new StyleClickListener(this, 5);
        StyleClickListener styleClickListener6= new StyleClickListener(this, 6);
        StyleClickListener styleClickListener7= new StyleClickListener(this, 7);
        StyleClickListener styleClickListener8= new StyleClickListener(this, 8);
        StyleClickListener styleClickListener9 = new StyleClickListener(this, 9);
        // One long-press listener serves both the custom frame and its inner button.
        CustomLongClickListener longClickListener = new CustomLongClickListener(this, 9);


        // Button states are set before any listener is attached, so the panel opens showing the
        // saved selection.
        refreshButtons();
        
        
        this.presetButton0.setOnClickListener(styleClickListener0);
        this.presetButton1.setOnClickListener(styleClickListener1);
        this.presetButton2.setOnClickListener(styleClickListener2);
        this.presetButton3.setOnClickListener(styleClickListener3);
        this.presetButton4.setOnClickListener(styleClickListener4);
        this.presetButton5.setOnClickListener(styleClickListener5);
        this.presetButton6.setOnClickListener(styleClickListener6);
        this.presetButton7.setOnClickListener(styleClickListener7);
        this.presetButton8.setOnClickListener(styleClickListener8);
        // The frame and its button share index 9, so a tap on either one triggers the same
        // custom-style path.
        this.customFrame.setOnClickListener(styleClickListener9);
        this.customButton.setOnClickListener(styleClickListener9);


        this.customFrame.setOnLongClickListener(longClickListener);
        this.customButton.setOnLongClickListener(longClickListener);
    }

    /**
     * Redraws the book view with the softened custom picture when the slot at
     * ReaderCustomBgFragment.currentIndex is a picture slot. A decode that returns null leaves the
     * current background in place.
     */
    private void applyCustomBackground() {
        SharedPreferences pref = activity
                .getSharedPreferences("customstyle", 0);
        String key = "isPicBg" + ReaderCustomBgFragment.currentIndex;
        if (pref.getBoolean(key, false)) {
            // picBgPath was set by refreshButtons just before this call when slot 0 holds a
            // picture.
            Bitmap	bitmap = ReaderStyles.decodeSoftenedBitmap(ReaderCustomBgFragment.picBgPath,true);
            if (bitmap != null) {
                // Writes straight into AppPaths without touching ReaderStyles.bgBitmap.
                AppPaths.bgBitmap = bitmap;
                bookView.refresh(true);
                bookView.postInvalidate();
            }
        }
    }

    /**
     * Defaults to 50 when no value is stored. decodeSoftenedBitmap itself defaults to 0.
     */
    private int getSoftenPercent() {
        SharedPreferences sharedPreferences = activity
                .getSharedPreferences("customstyle", 0);
        return sharedPreferences.getInt("softenPercent", 50);
    }

    /**
     * Closes the current page first, then shows the custom background fragment under the tag
     * "TxtReaderCustomBg".
     */
    final void openCustomBgPicker() {
        finishPage();
        activity
                .showIydFragment(ReaderCustomBgFragment.class, "TxtReaderCustomBg", true, null);

    }

    /**
     * True while a fragment tagged "TxtReaderBg" is attached. DismissTouchListener acts only then.
     */
    public boolean isCustomBgShowing() {
        return activity.getSupportFragmentManager().findFragmentByTag("TxtReaderBg") != null;
    }

    /**
     * Rebuilds every button state from the "customstyle" preferences. Called when the panel opens
     * and after every style click.
     */
    public final void refreshButtons() {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapCache.decodeRawResource(activity, 2130838086);
        }
        SharedPreferences sharedPreferences = activity
                .getSharedPreferences("customstyle", 0);
        // With no saved selection, AppStoragePaths.defaultFlag decides which button starts
        // disabled.
        int selectedIndex = sharedPreferences.getInt("buttonSelectedIndex",
                AppStoragePaths.defaultFlag);
        // enable all buttons
        presetButton0.setEnabled(true);
        presetButton1.setEnabled(true);
        presetButton2.setEnabled(true);
        presetButton3.setEnabled(true);
        presetButton4.setEnabled(true);
        presetButton5.setEnabled(true);
        presetButton6.setEnabled(true);
        presetButton7.setEnabled(true);
        presetButton8.setEnabled(true);
        // The indicator shows only after custom slot 0 has been saved.
        if (sharedPreferences.getBoolean("isSet0", false)) {
        	indicator.setVisibility(View.VISIBLE);
        } else {
        	indicator.setVisibility(View.GONE);
        }
        // custom style slot 0
        if (!sharedPreferences.getBoolean("isSet0", false)) {
            // An unsaved slot gets a placeholder background, a hidden button and an empty label.
            customFrame.setBackgroundResource(2130838405);
            customButton.setVisibility(View.INVISIBLE);
            customLabel.setText("");
        } else {
            int color = sharedPreferences.getInt("fontColor0", 0);
            if (!sharedPreferences.getBoolean("isPicBg0",false)){
                int color1 = sharedPreferences.getInt("bgColor0", 0);

		        // A color slot is previewed as a rounded rectangle filled with the saved bgColor0.
		        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(
		                cornerRadii, null, null));
		        shapeDrawable.getPaint().setColor(color1);

			    customFrame.setBackgroundDrawable(shapeDrawable);
		      
            }else{

			    // Storing the path here is what lets applyCustomBackground decode it further down
			    // when slot 9 is selected.
			    ReaderCustomBgFragment.picBgPath = ReadingJoyApp.iydSysConfig.getString("ReaderStyleBgPicbgPicPath0",null);
			      // Scaled to the default bitmap's pixel count, then rounded. A failed decode
			      // falls back to the placeholder background.
			      customBitmap = BitmapCache.roundCorners(BitmapUtils.decodeSampledFile(ReaderCustomBgFragment.picBgPath, -1,  defaultBitmap.getWidth() * defaultBitmap.getHeight()));
			      if(customBitmap!=null){
			    	  BitmapDrawable  bd = new BitmapDrawable(customBitmap);
			    	
			    	  customFrame.setBackgroundDrawable(bd);}
			      else
				    customFrame.setBackgroundResource(2130838405);
		   }

            customButton.setVisibility(View.VISIBLE);
            customLabel.setVisibility(View.VISIBLE);
            // The label takes the saved font color, so the preview shows the slot's text color on
            // its background.
            customLabel.setText("主题");
            customLabel.setTextColor(color);
        }
        // For the custom selection, the soften percent is written back first, which stores 50 if
        // none was saved yet. The custom picture is then re-applied.
        if (selectedIndex == 9) {
            // Storing it means decodeSoftenedBitmap reads 50 rather than its own default of 0. At
            // 50 the alpha is 127.
            saveSoftenPercent(getSoftenPercent());
            applyCustomBackground();
        } else {
            // Any preset selection hides the custom button, even though a saved slot made it
            // visible above.
            customButton.setVisibility(View.INVISIBLE);
            switch (selectedIndex) {
            case 0:
                // Disabling the selected preset stops it from being re-applied and marks it as
                // current.
                presetButton0.setEnabled(false);
                break;
            case 1:
                presetButton1.setEnabled(false);
                break;
            case 2:
                presetButton2.setEnabled(false);
                break;
            case 3:
                presetButton3.setEnabled(false);
                break;
            case 4:
                presetButton4.setEnabled(false);
                break;
            case 5:
                presetButton5.setEnabled(false);
                break;
            case 6:
                presetButton6.setEnabled(false);
                break;
            case 7:
                presetButton7.setEnabled(false);
                break;
            case 8:
                presetButton8.setEnabled(false);
                break;
            case 9:
                customButton.setVisibility(View.VISIBLE);
                customLabel.setVisibility(View.VISIBLE);
                break;
            }

        }
    }

	/**
	 * Returns no view when activity is null. indicator must be found before bindButtons, which
	 * calls refreshButtons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (ReaderActivity)getActivity();
        bookView = activity.getBookView();
		if (activity == null)
			return null;
		view = activity.getLayoutInflater()
                .inflate(2130903281, null);
         indicator =  (TextView) view.findViewById(R.id.iconcurrendiconred);
         panel = (LinearLayout) view.findViewById(R.id.menu_reStyle_panel);
        // The panel consumes its own touches, so taps inside it never reach the root view's
        // dismiss listener.
        panel.setOnTouchListener(new ConsumeTouchListener(this));
		bindButtons();
        // Only touches outside the panel reach this listener on the root view.
        view.setOnTouchListener(new DismissTouchListener(this));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
