/*
 * Click listener that sets the owning article toolbar's textSize field to "normal", then calls its
 * applyFontSize method.
 */
package cn.velvinor.ui;

import android.view.View;

class FontNormalClickListener
  implements View.OnClickListener
{
  final ArticleToolbarView owner;

  FontNormalClickListener(ArticleToolbarView paramArticleToolbarView)
  {
    this.owner = paramArticleToolbarView;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.textSize = "normal";
    this.owner.applyFontSize();
  }
}
