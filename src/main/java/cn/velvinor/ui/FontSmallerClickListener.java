/*
 * Click listener that sets the owning article toolbar's textSize field to "smaller", then calls
 * its applyFontSize method.
 */
package cn.velvinor.ui;

import android.view.View;

class FontSmallerClickListener
  implements View.OnClickListener
{
  final ArticleToolbarView owner;

  FontSmallerClickListener(ArticleToolbarView paramArticleToolbarView)
  {
    this.owner = paramArticleToolbarView;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.textSize = "smaller";
    this.owner.applyFontSize();
  }
}
