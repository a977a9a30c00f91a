/*
 * Measures as a normal LinearLayout, then passes the same width and height specs to
 * measureListener when it is non-null. The listener therefore runs after the children are
 * measured.
 */
package cn.velvinor.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout
  extends LinearLayout
{
  private MeasureListener measureListener = null;
  
  public MyLinearLayout(Context context, AttributeSet attr)
  {
    super(context, attr);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (measureListener != null) {
      measureListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
