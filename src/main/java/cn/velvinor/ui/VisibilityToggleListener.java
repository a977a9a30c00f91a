/*
 * Switches the article toolbar's font panel between VISIBLE and GONE on each click. panelVisible
 * is kept equal to the state just set.
 */
package cn.velvinor.ui;

import android.view.View;

class VisibilityToggleListener
  implements View.OnClickListener
{
  final ArticleToolbarView owner;

  VisibilityToggleListener(ArticleToolbarView paramArticleToolbarView)
  {
    this.owner = paramArticleToolbarView;
  }

  @Override
  public void onClick(View paramView)
  {
    if (!this.owner.panelVisible)
    {
      this.owner.fontPanel.setVisibility(0);
      this.owner.panelVisible = true;
      return;
    }
    this.owner.fontPanel.setVisibility(8);
    this.owner.panelVisible = false;
  }
}
