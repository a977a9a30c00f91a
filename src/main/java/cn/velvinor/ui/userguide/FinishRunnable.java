/*
 * Posted by onConfirm with a 500 ms delay; it dismisses the loading dialog via the handler, opens
 * the main tab, then finishes the activity.
 */
package cn.velvinor.ui.userguide;

class FinishRunnable
  implements Runnable
{
  final UserLikeChoicesActivity activity;
  
  FinishRunnable(UserLikeChoicesActivity wel)
  {
    activity = wel;
  }
  
  @Override
  public void run()
  {
    activity.handler.sendEmptyMessage(222);
    activity.openMainTab(activity.selectedChoice);
    activity.finish();
  }
}
