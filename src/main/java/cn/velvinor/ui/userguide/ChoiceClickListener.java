/*
 * Handles a tap on one of the four option layouts. It highlights the option, enables the confirm
 * button and records the option's choice code in the activity.
 */
package cn.velvinor.ui.userguide;

import android.view.View;

class ChoiceClickListener
  implements View.OnClickListener
{
  final UserLikeChoicesActivity activity;
  
  ChoiceClickListener(UserLikeChoicesActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    activity.highlightOption(v.getId());
    activity.confirmButton.setEnabled(true);
    // The codes match highlightOption: male 4, female 1, publish 2, other 5.
    switch (v.getId())
    {
    case R.id.male: 
      activity.selectedChoice = 4;
      break;
    case R.id.female: 
      activity.selectedChoice = 1;
      break;
    case R.id.publish: 
      activity.selectedChoice = 2;
      break;
    case R.id.other: 
      activity.selectedChoice = 5;
    }
  }
}
