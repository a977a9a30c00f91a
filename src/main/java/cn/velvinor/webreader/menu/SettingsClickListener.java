/*
 * Routes clicks on the reader settings buttons by view id. Each case first stores the new value
 * through ReaderSettingsFragment's static setters, then redraws that group's buttons from the
 * stored value. Where the live reader needs the value, the case then applies it to the activity or
 * reader view. The volume-key cases only store and redraw.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    
    final ReaderSettingsFragment fragment;
    
    SettingsClickListener(ReaderSettingsFragment fragment){
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.portrait_button:
        	// The store must come before the update call, since the update methods read the value
        	// back from the config.
        	fragment.setScreenRotate(1);
        	fragment.updateScreenRotateButtons();
        	// The stored code and the requested orientation use the same number, so the two must
        	// stay in step: 1 is SCREEN_ORIENTATION_PORTRAIT, 0 LANDSCAPE and 4 SENSOR.
        	fragment.setOrientation(1);
        	break;
        	
        case R.id.landscape_button:
        	fragment.setScreenRotate(0);
        	fragment.updateScreenRotateButtons();
        	fragment.setOrientation(0);
			break;
			
        case R.id.sensor_button:
        	fragment.setScreenRotate(4);
        	fragment.updateScreenRotateButtons();
        	fragment.setOrientation(4);
			break;
			
        // The light-timer code goes to the activity unchanged, with 0, 1 and 2 matching the three
        // buttons.
        case R.id.lightTimer_0:
        	fragment.setLightTimer(0);
        	fragment.updateLightTimerButtons();
			fragment.activity.applyLightTimer(0);
        	break;
			
        case R.id.lightTimer_1:
        	fragment.setLightTimer(1);
        	fragment.updateLightTimerButtons();
			fragment.activity.applyLightTimer(1);
			break;
			
        case R.id.lightTimer_2:
        	fragment.setLightTimer(2);
        	fragment.updateLightTimerButtons();
			fragment.activity.applyLightTimer(2);
        	break;
			
        case R.id.volumeKey_0:
        	fragment.setVolumeKey(0);
        	fragment.updateVolumeKeyButtons();
			break;
			
        case R.id.volumeKey_1:
        	fragment.setVolumeKey(1);
        	fragment.updateVolumeKeyButtons();
			break;
			
        // Click-area and turn-effect changes reach the reader view directly once the stored value
        // and buttons are updated.
        case R.id.clickArea_0: 
            fragment.setClickArea(0);
            fragment.updateClickAreaButtons();
            fragment.activity.readerView.setClickArea(0);
            break;
            
        case R.id.clickArea_1:
            fragment.setClickArea(1);
            fragment.updateClickAreaButtons();
            fragment.activity.readerView.setClickArea(1);
            break;
            
        // updateTurnEffectButtons already calls activity.refreshTurnEffect, so these cases notify
        // the activity first and then set the effect on the reader view.
        case R.id.turnEffect_1:
            fragment.setTurnEffect(1);
            fragment.updateTurnEffectButtons();
            fragment.activity.readerView.setTurnEffect(1);
            break;
            
        case R.id.turnEffect_2:
            fragment.setTurnEffect(2);
            fragment.updateTurnEffectButtons();
            fragment.activity.readerView.setTurnEffect(2);
            break;
            
        case R.id.turnEffect_3:
            fragment.setTurnEffect(3);
            fragment.updateTurnEffectButtons();
            fragment.activity.readerView.setTurnEffect(3);
            break;

        case R.id.turnEffect_0:
            fragment.setTurnEffect(0);
            fragment.updateTurnEffectButtons();
            fragment.activity.readerView.setTurnEffect(0);
            break;
		}
	}

}
