/*
 * Shows the reader settings panel and keeps its buttons in step with five integer settings in the
 * app's system config: screen rotation, light timer, volume key, click area and page-turn effect.
 * onCreateView inflates and sizes the panel, looks up every button and label, and gives each
 * button a SettingsClickListener. It then colors the text for the reader mode and marks the stored
 * choice in each group. Each group has a static getter and setter over one config key, plus an
 * update method that re-selects buttons from the stored value.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;

public class ReaderSettingsFragment extends BaseFragment {

	/**
	 * There is one button per choice. The digit in a name matches the code it stores, except for
	 * the rotation buttons, which store 1, 0 and 4.
	 */
	private Button portraitButton;
	private Button landscapeButton;
	private Button sensorButton;
	private Button lightTimer0Button;
    private Button lightTimer1Button;
    private Button lightTimer2Button;
	private Button volumeKey0Button;
    private Button volumeKey1Button;
    private Button clickArea0Button;
    private Button clickArea1Button;
    private Button turnEffect1Button;
    private Button turnEffect3Button;
    private Button turnEffect2Button;
    private Button turnEffect0Button;
    /**
     * Section labels, recolored together with the buttons by applyTextColors.
     */
    private TextView screenRotateLabel;
    private TextView lightTimerLabel;
    private TextView volumeKeyLabel;
    private TextView clickAreaLabel;
    private TextView turnEffectLabel;
    private TextView fontLabel;
    private TextView backgroundLabel;
    /**
     * Outer settings layout, resized in onCreateView to two thirds of the display height.
     */
    private LinearLayout panel;
    
	/**
	 * Host reader activity, read directly by SettingsClickListener. It stays null under any other
	 * host, and then no view is built and no listener is attached.
	 */
	WebReaderActivity activity;
    
    /**
     * Passes the code straight to the activity; SettingsClickListener uses the same numbers it
     * stores for screen rotation.
     */
    final void setOrientation(int orientation){
    	activity.setRequestedOrientation(orientation);
    }
    
    /**
     * Defaults to 1, the code that selects portraitButton.
     */
    public static int getScreenRotate(){
    	return ReadingJoyApp.iydSysConfig.getInt("Reader_ScreenRotate", 1);
    }
    
    /**
     * Stored as given; SettingsClickListener calls these setters before the matching update
     * method, which reads the value back.
     */
    public static void setScreenRotate(int rotate){
    	ReadingJoyApp.iydSysConfig.putInt("Reader_ScreenRotate", rotate);
    }

    /**
     * Defaults to 2, which selects lightTimer2Button.
     */
    public static int getLightTimer(){	
    	return ReadingJoyApp.iydSysConfig.getInt("Reader_LightTimer", 2);
    }
    
    public static void setLightTimer(int timer){
    	ReadingJoyApp.iydSysConfig.putInt("Reader_LightTimer", timer);
    }
    
    /**
     * Defaults to 0, which selects volumeKey0Button.
     */
    public static int getVolumeKey(){	
    	return ReadingJoyApp.iydSysConfig.getInt("Reader_VolumeKey", 0);
    }
    
    public static void setVolumeKey(int mode){
    	ReadingJoyApp.iydSysConfig.putInt("Reader_VolumeKey", mode);
    }

    /**
     * Defaults to 0, which selects clickArea0Button.
     */
    public static int getClickArea(){	
    	return ReadingJoyApp.iydSysConfig.getInt("Reader_ClickArea", 0);
    }
    
    public static void setClickArea(int area){
    	ReadingJoyApp.iydSysConfig.putInt("Reader_ClickArea", area);
    }
        
    /**
     * Defaults to 1, which selects turnEffect1Button.
     */
    public static int getTurnEffect(){	
    	return ReadingJoyApp.iydSysConfig.getInt("Reader_TurnEffect", 1);
    }
    
    public static void setTurnEffect(int effect){
    	ReadingJoyApp.iydSysConfig.putInt("Reader_TurnEffect", effect);
    }
    
	/**
	 * Resets all three buttons to unselected and clickable, then selects and locks the stored
	 * choice so tapping it again does nothing. A stored code other than 1, 0 or 4 leaves all three
	 * unselected. For example, a stored 4 selects sensorButton and makes it unclickable.
	 */
	final void updateScreenRotateButtons(){
		portraitButton.setSelected(false);
		landscapeButton.setSelected(false);
		sensorButton.setSelected(false);
		portraitButton.setClickable(true);
		landscapeButton.setClickable(true);
		sensorButton.setClickable(true);
		switch(getScreenRotate()){
		case 1:
			portraitButton.setSelected(true);
			portraitButton.setClickable(false);
			break;
		case 0:
			landscapeButton.setSelected(true);
			landscapeButton.setClickable(false);
			break;
		case 4:
			sensorButton.setSelected(true);
			sensorButton.setClickable(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the same reset-then-select scheme for codes 0..2; for example, the default 2 locks
	 * lightTimer2Button.
	 */
	final void updateLightTimerButtons(){
		lightTimer0Button.setSelected(false);
		lightTimer1Button.setSelected(false);
		lightTimer2Button.setSelected(false);
		lightTimer0Button.setClickable(true);
		lightTimer1Button.setClickable(true);
		lightTimer2Button.setClickable(true);
		switch(getLightTimer()){
		case 0:
			lightTimer0Button.setSelected(true);
			lightTimer0Button.setClickable(false);
			break;
		case 1:
			lightTimer1Button.setSelected(true);
			lightTimer1Button.setClickable(false);
			break;
		case 2:
			lightTimer2Button.setSelected(true);
			lightTimer2Button.setClickable(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Codes 0 and 1 select the matching button; any other code leaves both unselected and
	 * clickable.
	 */
	final void updateVolumeKeyButtons(){
		volumeKey0Button.setSelected(false);
		volumeKey1Button.setSelected(false);
		volumeKey0Button.setClickable(true);
		volumeKey1Button.setClickable(true);
		switch(getVolumeKey()){
		case 0:
			volumeKey0Button.setSelected(true);
			volumeKey0Button.setClickable(false);
			break;
		case 1:
			volumeKey1Button.setSelected(true);
			volumeKey1Button.setClickable(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Codes 0 and 1 select the matching button; any other code leaves both unselected and
	 * clickable.
	 */
	final void updateClickAreaButtons(){
		clickArea0Button.setSelected(false);
		clickArea1Button.setSelected(false);
		clickArea0Button.setClickable(true);
		clickArea1Button.setClickable(true);
		switch(getClickArea()){
		case 0:
			clickArea0Button.setSelected(true);
			clickArea0Button.setClickable(false);
			break;
		case 1:
			clickArea1Button.setSelected(true);
			clickArea1Button.setClickable(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Codes 0..3 each select one button. This method also tells the activity to refresh its turn
	 * effect, so it does so on every view creation, not only after a click.
	 */
	final void updateTurnEffectButtons(){
		turnEffect1Button.setSelected(false);
		turnEffect3Button.setSelected(false);
		turnEffect2Button.setSelected(false);
		turnEffect0Button.setSelected(false);
		turnEffect1Button.setClickable(true);
		turnEffect3Button.setClickable(true);
		turnEffect2Button.setClickable(true);
		turnEffect0Button.setClickable(true);
		switch(getTurnEffect()){
		case 0:
			turnEffect0Button.setSelected(true);
			turnEffect0Button.setClickable(false);
			break;
		case 1:
			turnEffect1Button.setSelected(true);
			turnEffect1Button.setClickable(false);
			break;
		case 2:
			turnEffect2Button.setSelected(true);
			turnEffect2Button.setClickable(false);
			break;
		case 3:
			turnEffect3Button.setSelected(true);
			turnEffect3Button.setClickable(false);
			break;
		default:
			break;
		}
		activity.refreshTurnEffect();
	}
	
	/**
	 * Mode 1 gets COLOR_GREY_BLUE for every label and button, and any other mode gets COLOR_WHITE.
	 * A new label or button must be added to both branches.
	 */
	private void applyTextColors() {
		if (WebReaderActivity.getReaderMode() == 1) {
			screenRotateLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			lightTimerLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			volumeKeyLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			clickAreaLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			turnEffectLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			fontLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			backgroundLabel.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			portraitButton.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			landscapeButton.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			sensorButton.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			lightTimer0Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			lightTimer1Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			lightTimer2Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			volumeKey0Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			volumeKey1Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			clickArea0Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			clickArea1Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			turnEffect1Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			turnEffect3Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			turnEffect2Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
			turnEffect0Button.setTextColor(ReaderMenuFragment.COLOR_GREY_BLUE);
		} else {
			screenRotateLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			lightTimerLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			volumeKeyLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			clickAreaLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			turnEffectLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			fontLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			backgroundLabel.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			portraitButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			landscapeButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			sensorButton.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			lightTimer0Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			lightTimer1Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			lightTimer2Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			volumeKey0Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			volumeKey1Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			clickArea0Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			clickArea1Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			turnEffect1Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			turnEffect3Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			turnEffect2Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
			turnEffect0Button.setTextColor(ReaderMenuFragment.COLOR_WHITE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		// Other hosts get a null view, so none of the view fields are set and the update methods
		// must not be called.
		if (getActivity() instanceof WebReaderActivity) {
			activity = (WebReaderActivity) getActivity();
			rootView = activity.getLayoutInflater().inflate(2130903291, null);
			panel = (LinearLayout) rootView.findViewById(R.id.settings_linearlayout);
			ViewGroup.LayoutParams params = panel.getLayoutParams();
			// Height is two thirds of the display height in integer pixels, multiplying before
			// dividing; for example, 1280 * 2 / 3 = 853.
			params.height = activity.getWindowManager().getDefaultDisplay().getHeight()*2/3;
			panel.setLayoutParams(params);
			
			portraitButton = (Button) rootView.findViewById(R.id.portrait_button);
			landscapeButton = (Button) rootView.findViewById(R.id.landscape_button);
			sensorButton = (Button) rootView.findViewById(R.id.sensor_button);
			lightTimer0Button = (Button) rootView.findViewById(R.id.lightTimer_0);
			lightTimer1Button = (Button) rootView.findViewById(R.id.lightTimer_1);
			lightTimer2Button = (Button) rootView.findViewById(R.id.lightTimer_2);
			volumeKey0Button = (Button) rootView.findViewById(R.id.volumeKey_0);
			volumeKey1Button = (Button) rootView.findViewById(R.id.volumeKey_1);
			clickArea0Button = (Button) rootView.findViewById(R.id.clickArea_0);
			clickArea1Button = (Button) rootView.findViewById(R.id.clickArea_1);
			turnEffect1Button = (Button) rootView.findViewById(R.id.turnEffect_1);
			turnEffect3Button = (Button) rootView.findViewById(R.id.turnEffect_3);
			turnEffect2Button = (Button) rootView.findViewById(R.id.turnEffect_2);
			turnEffect0Button = (Button) rootView.findViewById(R.id.turnEffect_0);
			screenRotateLabel= (TextView)rootView.findViewById(R.id.screen_rotate_label);
			lightTimerLabel = (TextView) rootView.findViewById(R.id.lightTimer_label);
			volumeKeyLabel = (TextView) rootView.findViewById(R.id.volumeKey_label);
			clickAreaLabel = (TextView) rootView.findViewById(R.id.clickArea_label);
			turnEffectLabel = (TextView) rootView.findViewById(R.id.turnEffect_label);
			fontLabel = (TextView) rootView.findViewById(R.id.font_label);
			backgroundLabel = (TextView) rootView.findViewById(R.id.background_label);
			// Each button gets its own listener instance. The listener tells buttons apart only by
			// view id, so a shared instance would behave the same.
			portraitButton.setOnClickListener(new SettingsClickListener(this));
			landscapeButton.setOnClickListener(new SettingsClickListener(this));
			sensorButton.setOnClickListener(new SettingsClickListener(this));
			lightTimer0Button.setOnClickListener(new SettingsClickListener(this));
			lightTimer1Button.setOnClickListener(new SettingsClickListener(this));
			lightTimer2Button.setOnClickListener(new SettingsClickListener(this));
			volumeKey0Button.setOnClickListener(new SettingsClickListener(this));
			volumeKey1Button.setOnClickListener(new SettingsClickListener(this));
			clickArea0Button.setOnClickListener(new SettingsClickListener(this));
			clickArea1Button.setOnClickListener(new SettingsClickListener(this));
			turnEffect1Button.setOnClickListener(new SettingsClickListener(this));
			turnEffect3Button.setOnClickListener(new SettingsClickListener(this));
			turnEffect2Button.setOnClickListener(new SettingsClickListener(this));
			turnEffect0Button.setOnClickListener(new SettingsClickListener(this));
			
			// Runs only after every view is found, because these methods use each button and label
			// directly.
			applyTextColors();
			updateScreenRotateButtons();
			updateLightTimerButtons();
			updateVolumeKeyButtons();
			updateClickAreaButtons();
			updateTurnEffectButtons();
			
			// A touch that reaches the root view closes the settings through
			// SettingsTouchListener.
			rootView.setOnTouchListener(new SettingsTouchListener(this));
		}
		return rootView;
	}
	

	/** Hides the reader's bottom panel under the settings. */
	final void closeMenuPanel() {
		// Both null checks let this run before onCreateView, or under a non-reader host, without
		// failing.
		if (activity != null && activity.readerView != null)
			activity.readerView.dismissPopups();
	}
}
