/*
 * Builds and drives the reader settings panel. onCreateView inflates the layout, picks text colors
 * from the color theme and looks up every label and button. It then syncs their selected and
 * enabled states from ReaderConfig and attaches one click listener per button. The listeners in
 * this package write ReaderConfig and call back into the package-private update methods here,
 * which read ReaderConfig again to restyle the buttons. updateButtonStates also posts a delayed
 * redraw of the panel.
 */
package cn.velvinor.iyd.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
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
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderConfig;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

public class ReaderSettingsFragment extends BaseFragment
{
   /**
    * Section labels; each one gets labelColor in onCreateView.
    */
   private TextView titleView;
   private TextView fontLabel;
   private TextView spacingLabel;
   private TextView themeLabel;
   private TextView brightnessLabel;
   private TextView pageTurnLabel;
   private TextView layoutLabel;
   private TextView modeLabel;
   private TextView scrollLabel;
   private TextView pageModeLabel;

   /**
    * panelLayout is the panel pinned to the bottom of the screen; rowLayout and bottomLayout are
    * hidden on small screens.
    */
   private LinearLayout panelLayout;
   private LinearLayout rowLayout;
   private LinearLayout bottomLayout;
   private View contentView;

   private Button presetOneButton;
   private Button presetTwoButton;
   private Button presetThreeButton;

   /**
    * Package-private because PageModeOffClickListener makes it unclickable.
    */
   Button scrollOnButton;
   private Button scrollOffButton;

   private Button fontOneButton;
   private Button fontTwoButton;

   private Button themeDayButton;
   private Button themeNightButton;

   private Button flipZeroButton;
   private Button flipOneButton;
   private Button flipTwoButton;

   /**
    * The three color-option buttons. selectColorOption keeps at most one of them selected, and the
    * page-mode listeners toggle whether the first two can be clicked.
    */
   Button colorOneButton;
   Button colorTwoButton;
   private Button colorDefaultButton;

   private Button pageModeOnButton;
   private Button pageModeOffButton;

   /**
    * Text colors chosen in onCreateView from the color theme: enabledColor for the title and
    * active buttons, disabledColor for inactive buttons, and labelColor for section labels.
    */
   private int enabledColor;
   private int disabledColor;
   private int labelColor;

   /**
    * Shared with the listeners and runnables in this package, which set its read mode and redraw
    * it.
    */
   BookView bookView;
   /**
    * Created lazily in updateButtonStates on the application's main looper, then reused for every
    * later post.
    */
   private Handler handler;

   /**
    * The hosting activity cast to ReaderActivity; the flip listeners test it for null before
    * changing the page-turn animation.
    */
   ReaderActivity readerActivity;

   @Override
   public View onCreateView(LayoutInflater  inflater,ViewGroup container,Bundle savedInstanceState)
    {
		readerActivity = (ReaderActivity)activity;
		bookView = readerActivity.getBookView();

		// Theme 1 uses one set of colors and every other theme uses white. Each disabled color
		// keeps the RGB of its enabled color but has alpha 0x66 instead of 0xff, so inactive
		// buttons look faded.
		if(ReaderConfig.getColorTheme(readerActivity) == 1){
			enabledColor = 0xff818794;
			disabledColor = 0x66818794;
			labelColor = 0xff7e868d;
		}else{
			enabledColor = 0xffffffff;
			disabledColor = 0x66ffffff;
			labelColor = 0xffb2b7bc;
		}
		
		if(activity == null)
			return null;
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_pic_setting, null);
        panelLayout = (LinearLayout) contentView.findViewById(R.id.SettingsPanelContainer);
		// Consumes touches on the panel itself, so they never reach the dismiss listener attached
		// to contentView below.
		panelLayout.setOnTouchListener(new SettingsPanelTouchListener(this));

		// The panel fills the width (-1 is MATCH_PARENT) and two thirds of the screen height,
		// using integer division. For example, 1920 px gives 1280 and 1000 px gives 666.
		int pHeight = readerActivity.getResources().getDisplayMetrics().heightPixels;
		
		FrameLayout.LayoutParams pParams = new FrameLayout.LayoutParams(-1, pHeight * 2 / 3);
		pParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		panelLayout.setLayoutParams(pParams);
      
        titleView =  (TextView)contentView.findViewById(R.id.SPTitle);
        fontLabel = (TextView)contentView.findViewById(R.id.SPFontTitle);
        spacingLabel =  (TextView)contentView.findViewById(R.id.SPSpacingTitle);
        themeLabel = (TextView)contentView.findViewById(R.id.SPThemeTitle);
        brightnessLabel =  (TextView)contentView.findViewById(R.id.SPBrightnessTitle);
        pageTurnLabel = (TextView)contentView.findViewById(R.id.SPPageTurnTitle);
        layoutLabel = (TextView)contentView.findViewById(R.id.SPLayoutTitle);
		
		rowLayout = (LinearLayout) contentView.findViewById(R.id.SPRowContainer);
		modeLabel = (TextView)contentView.findViewById(R.id.SPModeTitle);
		bottomLayout = (LinearLayout) contentView.findViewById(R.id.SPModeLayout);

		scrollOnButton = (Button)contentView.findViewById(R.id.ScrollOnButton);
		scrollOffButton = (Button)contentView.findViewById(R.id.ScrollOffButton);
		scrollLabel = (TextView)contentView.findViewById(R.id.SPScrollTitle);
		pageModeLabel = (TextView)contentView.findViewById(R.id.SPPageModeTitle);
		pageModeOnButton = (Button)contentView.findViewById(R.id.PageModeOnButton);
		pageModeOffButton = (Button)contentView.findViewById(R.id.PageModeOffButton);
		
        colorOneButton = (Button)contentView.findViewById(R.id.PageSettings_ModeOneBtn);
		colorTwoButton = (Button)contentView.findViewById(R.id.PageSettings_ModeTwoBtn);
		colorDefaultButton = (Button)contentView.findViewById(R.id.PageSettings_DefaultBtn);
		presetOneButton = (Button)contentView.findViewById(R.id.PageSettings_DecreaseTextBtn);
		presetTwoButton = (Button)contentView.findViewById(R.id.PageSettings_ZeroTextBtn);
		presetThreeButton = (Button)contentView.findViewById(R.id.PageSettings_IncreaseTextBtn);
		fontOneButton = (Button)contentView.findViewById(R.id.FontOneButton);
		fontTwoButton = (Button)contentView.findViewById(R.id.FontTwoButton);
		themeDayButton = (Button)contentView.findViewById(R.id.ThemeDayButton);
		themeNightButton = (Button)contentView.findViewById(R.id.ThemeNightButton);
		flipZeroButton = (Button)contentView.findViewById(R.id.FlipZeroButton);
		flipOneButton = (Button)contentView.findViewById(R.id.FlipOneButton);
		flipTwoButton = (Button)contentView.findViewById(R.id.FlipTwoButton);
		
	    titleView.setTextColor(enabledColor);
        fontLabel.setTextColor(labelColor);
        spacingLabel.setTextColor(labelColor);
        themeLabel.setTextColor(labelColor);
        brightnessLabel.setTextColor(labelColor);
        pageTurnLabel.setTextColor(labelColor);
        layoutLabel.setTextColor(labelColor);
		modeLabel.setTextColor(labelColor);
		scrollLabel.setTextColor(labelColor);
		pageModeLabel.setTextColor(labelColor);
		
		// For any preset other than 1, the book view is redrawn in the static read mode with a
		// full refresh before the panel appears.
		if(ReaderConfig.getPresetIndex()!= 1){
			bookView.setReadMode(AppPaths.readMode);
			bookView.setFullRefresh(true);
			bookView.invalidate();
		}
		 
	    // Small screens drop the spacing row and the mode section entirely; GONE also frees the
	    // space they would take.
	    if (AppStoragePaths.isSmallScreen())
        {
           spacingLabel.setVisibility(View.GONE);
           rowLayout.setVisibility(View.GONE);
           modeLabel.setVisibility(View.GONE);
           bottomLayout.setVisibility(View.GONE);
        }
		// Order matters here: applyButtonStyles resets every button's text to enabledColor, so
		// updateButtonStates must run after it to give inactive buttons disabledColor again.
		refreshSelections();
		updatePresetSelection();
	    updateThemeSelection();
		updateScrollSelection();
		updateFlipSelection();
	    applyButtonStyles();
		updatePageModeSelection();
		updateButtonStates();
	
        colorOneButton.setOnClickListener(new ScrollModeOneClickListener(this));
        colorTwoButton.setOnClickListener(new ScrollModeTwoClickListener(this));
        colorDefaultButton.setOnClickListener(new ResetOffsetClick(this));
        presetOneButton.setOnClickListener(new DecreaseClick(this));
        presetTwoButton.setOnClickListener(new ZeroClick(this));
        presetThreeButton.setOnClickListener(new IncreaseClick(this));
		scrollOnButton.setOnClickListener(new EnableClick(this));
        scrollOffButton.setOnClickListener(new DisableClick(this));
		// pageModeOnButton gets PageModeOffClickListener, which stores page mode 0, and
		// pageModeOffButton gets PageModeOnClickListener, which stores page mode 1. This matches
		// updatePageModeSelection, which selects pageModeOnButton for mode 0.
		pageModeOnButton.setOnClickListener(new PageModeOffClickListener(this));
		pageModeOffButton.setOnClickListener(new PageModeOnClickListener(this));
        fontOneButton.setOnClickListener(new FontOneClickListener(this));
        fontTwoButton.setOnClickListener(new FontTwoClickListener(this));
        themeDayButton.setOnClickListener(new ThemeDayClickListener(this));
        themeNightButton.setOnClickListener(new ThemeNightClickListener(this));
        flipZeroButton.setOnClickListener(new FlipZeroClickListener(this));
        flipOneButton.setOnClickListener(new FlipOneClickListener(this));
        flipTwoButton.setOnClickListener(new FlipTwoClickListener(this));

		// Touches on the root outside the panel reach PanelDismissTouchListener, which closes the
		// panel only if the TxtReaderMore fragment exists.
		contentView.setOnTouchListener(new PanelDismissTouchListener(this));
		
		return contentView;
    }
	
	/**
	 * Clears all three color buttons, then selects one: mode 0 selects the default button, 1 the
	 * first and 2 the second. Any other mode leaves none selected.
	 */
	final void selectColorOption(int mode){
		colorTwoButton.setSelected(false);
		colorDefaultButton.setSelected(false);
		colorOneButton.setSelected(false);
		switch(mode){
			case 0:
			colorDefaultButton.setSelected(true);
			break;
			case 1:
			colorOneButton.setSelected(true);
			break;
			case 2:
			colorTwoButton.setSelected(true);
			break;
		}
	}

	/**
	 * Recomputes the enabled state and text color of the scroll, page-mode and color buttons from
	 * orientation, scroll mode and page mode, then schedules a panel redraw.
	 */
	final void updateButtonStates(){
		// In landscape, scroll mode 0 disables both scroll buttons and enables pageModeOnButton,
		// and mode 1 does the reverse. Any other scroll mode disables all three buttons.
		boolean isLandscape = readerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if(isLandscape){ 
			switch(ReaderConfig.getScrollMode()){
				case 0:
				scrollOnButton.setEnabled(false);
				scrollOnButton.setTextColor(disabledColor);
				scrollOffButton.setEnabled(false);
				scrollOffButton.setTextColor(disabledColor);
				pageModeOnButton.setEnabled(true);
				pageModeOnButton.setTextColor(enabledColor);
				break;
				case 1:
				scrollOnButton.setEnabled(true);
				scrollOnButton.setTextColor(enabledColor);
				scrollOffButton.setEnabled(true);
				scrollOffButton.setTextColor(enabledColor);
				pageModeOnButton.setEnabled(false);
				pageModeOnButton.setTextColor(disabledColor);
				break;
				case 2:
				scrollOnButton.setEnabled(false);
				scrollOnButton.setTextColor(disabledColor);
				scrollOffButton.setEnabled(false);
				scrollOffButton.setTextColor(disabledColor);
				pageModeOnButton.setEnabled(false);
				pageModeOnButton.setTextColor(disabledColor);
				break;
				default:
				scrollOnButton.setEnabled(false);
				scrollOnButton.setTextColor(disabledColor);
				scrollOffButton.setEnabled(false);
				scrollOffButton.setTextColor(disabledColor);
				pageModeOnButton.setEnabled(false);
				pageModeOnButton.setTextColor(disabledColor);
				break;
			}
		}else{
			// In portrait the scroll buttons are always disabled, and pageModeOnButton is enabled
			// only for scroll mode 0.
			scrollOnButton.setEnabled(false);
			scrollOnButton.setTextColor(disabledColor);
			scrollOffButton.setEnabled(false);
			scrollOffButton.setTextColor(disabledColor);
			switch(ReaderConfig.getScrollMode()){
				case 0:
				pageModeOnButton.setEnabled(true);
				pageModeOnButton.setTextColor(enabledColor);
				break;
				case 1:
				pageModeOnButton.setEnabled(false);
				pageModeOnButton.setTextColor(disabledColor);
				break;
				case 2:
				pageModeOnButton.setEnabled(false);
				pageModeOnButton.setTextColor(disabledColor);
				break;
				default:
				pageModeOnButton.setEnabled(false);
				pageModeOnButton.setTextColor(disabledColor);
				break;
			}
		}
		
		// Page mode is applied last and overrides the above. Mode 0 disables the color buttons and
		// both scroll buttons whatever the orientation, mode 1 enables the two color buttons, and
		// other values change nothing here. For example, landscape with scroll mode 1 and page
		// mode 0 ends with both scroll buttons disabled.
		switch(ReaderConfig.getPageMode()){
			case 0:
			colorOneButton.setEnabled(false);
			colorOneButton.setTextColor(disabledColor);
			colorTwoButton.setEnabled(false);
			colorTwoButton.setTextColor(disabledColor);
			scrollOnButton.setEnabled(false);
			scrollOnButton.setTextColor(disabledColor);
			scrollOffButton.setEnabled(false);
			scrollOffButton.setTextColor(disabledColor);
			break;
			case 1:
			colorOneButton.setEnabled(true);
			colorOneButton.setTextColor(enabledColor);
			colorTwoButton.setEnabled(true);
			colorTwoButton.setTextColor(enabledColor);
			break;
			default:
			break;
		}
		
		// The redraw is posted 500 ms later on the main looper; InvalidateViewRunnable skips it if
		// the fragment has been detached in the meantime.
		if(handler == null){
			handler  = new Handler(ReadingJoyApp.iydSysApp.getMainLooper());
		}
		handler.postDelayed(new InvalidateViewRunnable(this),500);
	}

	/**
	 * Selects the day button for theme index 0 and the night button for 1; any other index leaves
	 * both unselected.
	 */
	final void updateThemeSelection()
    {
      themeDayButton.setSelected(false);
      themeNightButton.setSelected(false);
       switch (ReaderConfig.getThemeIndex())
        {
          case 0:
              themeDayButton.setSelected(true);
              break;
          case 1:
              themeNightButton.setSelected(true);
              break;
        }
    }
	
	/**
	 * Exactly one of the two scroll buttons ends up selected. ReaderConfig.isScrollEnabled decides
	 * which one, given whether page mode is 1.
	 */
	final void updateScrollSelection()
    {
      boolean isCurrent = ReaderConfig.getPageMode() == 1;
	  scrollOnButton.setSelected(false);
      scrollOffButton.setSelected(false);
      if (ReaderConfig.isScrollEnabled(isCurrent))
          scrollOnButton.setSelected(true);
      else
          scrollOffButton.setSelected(true);
    }
	
	/**
	 * Page mode 0 also shows pageModeLabel, forces scroll mode 0 with the default color option,
	 * and makes the color buttons unclickable. Mode 1 hides the label. applyPageMode then runs for
	 * any page mode whenever an activity is set.
	 */
	final void updatePageModeSelection()
    {
	      pageModeOnButton.setSelected(false);
	      pageModeOffButton.setSelected(false);
	      switch (ReaderConfig.getPageMode())
	        {
	          case 0:
	              pageModeOnButton.setSelected(true);
				  pageModeLabel.setVisibility(View.VISIBLE);
				  selectColorOption(0);
				  ReaderConfig.setScrollMode(0);
                  colorOneButton.setClickable(false);
                  colorTwoButton.setClickable(false);
	              break;
	          case 1:
	              pageModeOffButton.setSelected(true);
	              pageModeLabel.setVisibility(View.GONE);
	              break;
	        }
		if(readerActivity != null)
			readerActivity.applyPageMode();
    }

	/**
	 * Selects the flip button that matches flip mode 0, 1 or 2; other values leave none selected.
	 */
	final void updateFlipSelection()
    {
      flipZeroButton.setSelected(false);
      flipOneButton.setSelected(false);
      flipTwoButton.setSelected(false);
       switch (ReaderConfig.getFlipMode())
        {
          case 0:
              flipZeroButton.setSelected(true);
              break;
          case 1:
              flipOneButton.setSelected(true);
              break;
          case 2:
              flipTwoButton.setSelected(true);
              break;
        }
    }
	
	/**
	 * Preset -1 selects the first preset button, 0 the second and 1 the third; other values select
	 * none.
	 */
	final void updatePresetSelection()
    {
	  presetThreeButton.setSelected(false);
      presetOneButton.setSelected(false);
      presetTwoButton.setSelected(false);
       switch (ReaderConfig.getPresetIndex())
        {
          case -1:
              presetOneButton.setSelected(true);
              break;
          case 0:
              presetTwoButton.setSelected(true);
              break;
          case 1:
              presetThreeButton.setSelected(true);
              break;
        }
    }
	
    /**
     * Font index 2 selects the second font button. Index 1 and every other value share a branch
     * that selects the first, so one of the two is always selected.
     */
    final void updateFontSelection()
    {
      fontOneButton.setSelected(false);
      fontTwoButton.setSelected(false);
       switch (ReaderConfig.getFontIndex())
        {
          case 1:
		  default:
              fontOneButton.setSelected(true);
              break;
          case 2:
              fontTwoButton.setSelected(true);
			  break;		
        }
    }
	
    /**
     * Selects the font button and the color option that match the current scroll mode; a scroll
     * mode outside 0 to 2 leaves the color options untouched.
     */
    private void refreshSelections()
    {
		int preset = ReaderConfig.getFontIndex();
		int scroll = getScrollMode();

      updateFontSelection();
      switch (scroll)
        {
          case 0:
              selectColorOption(0);
              break;
          case 1:
              selectColorOption(1);
              break;
          case 2:
              selectColorOption(2);
              break;
        }
      switch (preset)
        {
          default:
            break;
        }
    }

    /**
     * Gives the buttons in each row a left, middle or right rounded-corner background by their
     * position, and resets all their text to enabledColor. updateButtonStates later restores
     * disabledColor on inactive buttons.
     */
    private void applyButtonStyles()
    {
	  int color = enabledColor;
        colorOneButton.setBackgroundResource(R.drawable.r_button_corner_left);
		colorTwoButton.setBackgroundResource(R.drawable.r_button_corner_mid);
		colorDefaultButton.setBackgroundResource(R.drawable.r_button_corner_right);
		
		colorOneButton.setTextColor(color);
		colorTwoButton.setTextColor(color);
		colorDefaultButton.setTextColor(color);
		
		presetOneButton.setBackgroundResource(R.drawable.r_button_corner_left);
		presetTwoButton.setBackgroundResource(R.drawable.r_button_corner_mid);
		presetThreeButton.setBackgroundResource(R.drawable.r_button_corner_right);
		
		presetOneButton.setTextColor(color);
		presetTwoButton.setTextColor(color);
		presetThreeButton.setTextColor(color);
		
		scrollOnButton.setBackgroundResource(R.drawable.r_button_corner_left);
		scrollOffButton.setBackgroundResource(R.drawable.r_button_corner_right);
		
		scrollOnButton.setTextColor(color);
		scrollOffButton.setTextColor(color);
		
		pageModeOnButton.setBackgroundResource(R.drawable.r_button_corner_right);
		pageModeOffButton.setBackgroundResource(R.drawable.r_button_corner_left);
		pageModeOnButton.setTextColor(color);
		pageModeOffButton.setTextColor(color);
		
		fontOneButton.setBackgroundResource(R.drawable.r_button_corner_left);
		fontTwoButton.setBackgroundResource(R.drawable.r_button_corner_right);
		
		fontOneButton.setTextColor(color);
		fontTwoButton.setTextColor(color);
		
		themeDayButton.setBackgroundResource(R.drawable.r_button_corner_left);
		themeNightButton.setBackgroundResource(R.drawable.r_button_corner_right);
		
		themeDayButton.setTextColor(color);
		themeNightButton.setTextColor(color);
		
		flipZeroButton.setBackgroundResource(R.drawable.r_button_corner_left);
		flipOneButton.setBackgroundResource(R.drawable.r_button_corner_mid);
		flipTwoButton.setBackgroundResource(R.drawable.r_button_corner_right);
		
		flipZeroButton.setTextColor(color);
		flipOneButton.setTextColor(color);
		flipTwoButton.setTextColor(color);

      }

	/**
	 * Reports whether a fragment tagged TxtReaderMore is in the activity's fragment manager;
	 * returns false when no activity is attached.
	 */
	public boolean isMoreMenuShown()
    {
        if (activity != null)
        {
            Fragment frag = activity.getSupportFragmentManager().findFragmentByTag("TxtReaderMore");
            return frag != null;
        }
        return false;
    }


	/**
	 * Reads the scroll mode straight from ReaderConfig each time; nothing is cached in the
	 * fragment.
	 */
	public int getScrollMode()
    {
        return ReaderConfig.getScrollMode();
    }

}
