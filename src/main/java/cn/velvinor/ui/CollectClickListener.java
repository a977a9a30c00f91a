package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.provider.sync.FeedStore;

import org.json.JSONException;

/**
 * Toggles the article between collected and not collected, keeping the page script, the button
 * background and the shown count in step.
 */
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
    // The stored collected state decides which way the toggle goes, not the button's current look.
    if (FeedStore.getInstance().isPostSaved(this.owner.articleId))
    {
      try
      {
        // A JSONException anywhere in this block skips all remaining steps, including the cloud
        // sync, and is only logged.
        this.owner.deleteFavorite(this.owner.articleId);
        this.owner.read.js.loadUrl("javascript:removeCollect()");
        ToastUtil.makeText("取消收藏", 100).show();
        this.owner.collectIcon.setBackgroundResource(2130838229);
        String str1 = this.owner.collectCountText.getText().toString();
        if (str1 != null)
        {
          // The counter only changes on screen while it still shows the old count.
          String str2 = Long.toString(this.owner.collectCount);
          // The count never drops below zero; at zero it stays zero.
          if (this.owner.collectCount > 0L)
          {
            ArticleToolbarView localArticleToolbarView3 = this.owner;
            localArticleToolbarView3.collectCount = localArticleToolbarView3.collectCount - 1L;
          }
          else
          {
            this.owner.collectCount = 0L;
          }
          boolean bool2 = str1.contentEquals(str2);
          if (bool2)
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
      String str5 = this.owner.collectCountText.getText().toString();
      if (str5 != null)
      {
        // Taken before the increment. Example: the view shows "4" and the count is 4, so the view
        // becomes "5"; if the view already differed, it is left alone.
        String str6 = Long.toString(this.owner.collectCount);
        ArticleToolbarView localArticleToolbarView4 = this.owner;
        localArticleToolbarView4.collectCount = localArticleToolbarView4.collectCount + 1L;
        boolean bool1 = str5.contentEquals(str6);
        if (bool1)
        {
          this.owner.collectCountText.setText(String.valueOf(this.owner.collectCount));
        }
      }
    }
  }
}
