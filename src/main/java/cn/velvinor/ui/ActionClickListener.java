/*
 * Click listener that sends the owning article toolbar's reader view back one step by calling its
 * goBack.
 */
package cn.velvinor.ui;

import android.view.View;

class ActionClickListener
  implements View.OnClickListener
{
  final ArticleToolbarView owner;

  ActionClickListener(ArticleToolbarView paramArticleToolbarView)
  {
    this.owner = paramArticleToolbarView;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.read.goBack();
  }
}
