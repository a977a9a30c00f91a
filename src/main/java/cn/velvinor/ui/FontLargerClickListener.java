/*
 * Click listener that sets the owning article toolbar's textSize field to "larger", then calls its
 * applyFontSize method.
 */
package cn.velvinor.ui;

import android.view.View;

class FontLargerClickListener
  implements View.OnClickListener
{
  final ArticleToolbarView owner;

  FontLargerClickListener(ArticleToolbarView paramArticleToolbarView)
  {
    this.owner = paramArticleToolbarView;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.textSize = "larger";
    this.owner.applyFontSize();
  }
}
