/*
 * Shows the current user's name in a view inflated from a layout. The name is formatted into a
 * string resource, and a click on the header calls finishPage. A touch listener on the root
 * consumes every touch so it goes no further.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.user.UserSession;

public class UserInfoFragment extends BaseFragment
{
  private void bindClickListeners(View paramView, View paramView1)
  {
    paramView.setOnClickListener(new HeaderClickListener(this));
    paramView1.setOnTouchListener(new ConsumeTouchListener(this));
  }

  private void bindUserName(TextView paramTextView)
  {
    // The resource is a format string with one argument, filled by the value of
    // UserSession.getUSER().
    String nameFormat = activity.getResources().getString(2131361958);
    Object[] arrayOfObject = new Object[1];
    arrayOfObject[0] = UserSession.getUSER();
    paramTextView.setText(String.format(nameFormat, arrayOfObject));
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(2130903048, paramViewGroup, false);
    TextView localTextView = (TextView)localView.findViewById(2131230810);
    View headerView = localView.findViewById(2131230811);
    bindUserName(localTextView);
    bindClickListeners(headerView, localView);
    return localView;
  }
}
