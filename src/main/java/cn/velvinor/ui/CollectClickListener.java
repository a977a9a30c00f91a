/*
 * Toggles whether the toolbar's article is saved. The saved state is read from FeedStore and the
 * page is told through a javascript: call. The icon and a toast change, and the owner's
 * collectCount moves by one. Unsaving also deletes the favorite and syncs with the cloud; a
 * JSONException on that path is printed and swallowed.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.provider.sync.FeedStore;

import org.json.JSONException;

class CollectClickListener
  implements View.OnClickListener
{
  final ArticleToolbarView owner;

  CollectClickListener(ArticleToolbarView paramArticleToolbarView)
  {
    this.owner = paramArticleToolbarView;
  }

  @Override
  public void onClick(View paramView)
  {
    if (FeedStore.getInstance().isPostSaved(this.owner.articleId))
    {
      try
      {
        this.owner.deleteFavorite(this.owner.articleId);
        this.owner.read.js.loadUrl("javascript:removeCollect()");
        ToastUtil.makeText("取消收藏", 100).show();
        this.owner.collectIcon.setBackgroundResource(2130838229);
        String shownCount = this.owner.collectCountText.getText().toString();
        if (shownCount != null)
        {
          // The counter only changes on screen while it still shows the old count.
          String countBefore = Long.toString(this.owner.collectCount);
          // The count is clamped so it never goes below zero: 5 becomes 4, and 0 stays 0.
          if (this.owner.collectCount > 0L)
          {
            ArticleToolbarView toolbar = this.owner;
            toolbar.collectCount = toolbar.collectCount - 1L;
          }
          else
          {
            this.owner.collectCount = 0L;
          }
          if (shownCount.contentEquals(countBefore))
          {
            this.owner.collectCountText.setText(String.valueOf(this.owner.collectCount));
          }
        }
        this.owner.syncCloud();
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    else
    {
      this.owner.read.js.loadUrl("javascript:collect()");
      this.owner.collectIcon.setBackgroundResource(2130838227);
      ToastUtil.makeText("收藏成功", 1000).show();
      String shownCount = this.owner.collectCountText.getText().toString();
      if (shownCount != null)
      {
        String countBefore = Long.toString(this.owner.collectCount);
        ArticleToolbarView toolbar = this.owner;
        toolbar.collectCount = toolbar.collectCount + 1L;
        // Example: with the label at "7" and collectCount at 7, the label becomes "8". A label
        // showing anything else is left unchanged, though the count still rises.
        if (shownCount.contentEquals(countBefore))
        {
          this.owner.collectCountText.setText(String.valueOf(this.owner.collectCount));
        }
      }
    }
  }
}
