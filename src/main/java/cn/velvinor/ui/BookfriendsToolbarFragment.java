/*
 * Builds the bookfriends list toolbar from a layout: a select-all area, a close area and a
 * divider, where each area gets its own state-list background. Select-all asks the owning
 * webview's page for its selection through a javascript: URL. Close finishes the host activity,
 * and an ACTION_DOWN on the root calls dismiss. The webview is fixed at construction and reached
 * by the listeners through their owner field.
 */
package cn.velvinor.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;

class BookfriendsToolbarFragment extends BaseFragment
{
  /**
   * These views are assigned in onCreateView and stay null until the view is created.
   */
  FrameLayout closeArea;
  FrameLayout selectAllArea;
  LinearLayout toolbar;
  View divider;
  final BookfriendsListWebview webview;

  BookfriendsToolbarFragment(BookfriendsListWebview paramBookfriendsListWebview)
  {
    this.webview = paramBookfriendsListWebview;
  }

  final void dismiss()
  {
  }

  /**
   * Adds entries for pressed, focused, not enabled (the negated attribute) and selected, with an
   * empty state set last. StateListDrawable picks the first matching entry, and an empty set
   * matches any state. The empty set must therefore stay last as the fallback, or it would hide
   * every entry after it.
   */
  private StateListDrawable createToolbarDrawable()
  {
    StateListDrawable localStateListDrawable = new StateListDrawable();
    Drawable localDrawable1 = activity.getResources().getDrawable(2130837504);
    Drawable localDrawable2 = activity.getResources().getDrawable(2130837504);
    Drawable localDrawable3 = activity.getResources().getDrawable(2130837504);
    int[] arrayOfInt1 = new int[1];
    int i = android.R.attr.state_pressed;
    arrayOfInt1[0] = i;
    localStateListDrawable.addState(arrayOfInt1, localDrawable2);
    int[] arrayOfInt2 = new int[1];
    int j = android.R.attr.state_focused;
    arrayOfInt2[0] = j;
    localStateListDrawable.addState(arrayOfInt2, localDrawable3);
    int[] arrayOfInt3 = new int[1];
    int k = 0;
    int m = -android.R.attr.state_enabled;
    arrayOfInt3[k] = m;
    localStateListDrawable.addState(arrayOfInt3, localDrawable3);
    int[] arrayOfInt4 = new int[1];
    int n = android.R.attr.state_selected;
    arrayOfInt4[k] = n;
    localStateListDrawable.addState(arrayOfInt4, localDrawable3);
    int[] arrayOfInt5 = new int[0];
    localStateListDrawable.addState(arrayOfInt5, localDrawable1);
    return localStateListDrawable;
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(2130903057, paramViewGroup, false);
    FrameLayout localFrameLayout1 = (FrameLayout)localView.findViewById(2131230870);
    this.selectAllArea = localFrameLayout1;
    FrameLayout localFrameLayout2 = (FrameLayout)localView.findViewById(2131230872);
    this.closeArea = localFrameLayout2;
    View localView1 = localView.findViewById(2131230815);
    this.divider = localView1;
    LinearLayout localLinearLayout = (LinearLayout)localView.findViewById(2131230812);
    this.toolbar = localLinearLayout;
    this.toolbar.setBackgroundResource(2130837650);
    // Two separate drawables are built because a Drawable holds one current state and bounds;
    // sharing one between both areas would make each show the other's pressed or focused look.
    StateListDrawable localStateListDrawable1 = createToolbarDrawable();
    StateListDrawable localStateListDrawable2 = createToolbarDrawable();
    this.divider.setBackgroundResource(2130837927);
    this.selectAllArea.setBackgroundDrawable(localStateListDrawable1);
    this.closeArea.setBackgroundDrawable(localStateListDrawable2);
    this.selectAllArea.setOnClickListener(new SelectAllClickListener(this));
    this.closeArea.setOnClickListener(new CloseClickListener2(this));
    localView.setOnTouchListener(new DismissOnDownTouchListener(this));
    return localView;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
}
