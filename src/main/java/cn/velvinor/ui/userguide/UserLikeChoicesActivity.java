/*
 * Shows four book-type options (female, male, publish, other) and confirms one. A tap goes through
 * ChoiceClickListener, which calls highlightOption to restyle every option and save the code under
 * UserLikeBookChoice, then stores the code in selectedChoice. onConfirm sends the pick to the
 * server and saves it. If the isFromChooseMyLikePage extra is present it just closes; otherwise
 * FinishRunnable opens MainTab 500 ms later. initViews must run before highlightOption or
 * restoreSelection, because both use the views and borders it creates.
 */
package cn.velvinor.ui.userguide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.service.http.HttpRequester;
import cn.velvinor.service.http.ServiceRequests;
import cn.velvinor.ui.ProgressDialog2;

public class UserLikeChoicesActivity
  extends IydBaseActivity
{
  private FrameLayout choiceFrame;
  private LinearLayout femaleLayout;
  private ImageView femaleIcon;
  private LinearLayout maleLayout;
  private ImageView maleIcon;
  private LinearLayout publishLayout;
  private ImageView publishIcon;
  private LinearLayout otherLayout;
  private ImageView otherIcon;
  private final String tipHtml = "<font color=\"#989898\"><p>提示：进入<font color=\"#636363\">“我的”</font>-<font color=\"#636363\">“选我喜欢”</font>可以更换选择的图书类型哦~</p></font>";
  private LinearLayout choiceContainer;
  private TextView headerText;
  private TextView tipText;
  /**
   * Package-private so that ChoiceClickListener can enable it after a tap; on the first-run path,
   * onCreate leaves it disabled until then.
   */
  TextView confirmButton;
  /**
   * Two separately mutated copies of one rounded-corner drawable: normalBorder keeps a grey
   * stroke, and selectedBorder is re-stroked in the tapped option's colour.
   */
  private GradientDrawable normalBorder;
  private GradientDrawable selectedBorder;
  /**
   * Stays 0 until an option is tapped or a stored choice is restored. openMainTab treats 0 as
   * "nothing chosen".
   */
  int selectedChoice;
  /**
   * Built in initViews; ChoiceHandler dismisses it on message 222 when it is showing.
   */
  public ProgressDialog2 loadingDialog = null;
  /**
   * Passed to HttpRequester in submitChoice, and used by FinishRunnable to send message 222.
   */
  Handler handler = new ChoiceHandler(this);
  
  private void setClickListener(View view)
  {
    view.setOnClickListener(new ChoiceClickListener(this));

  }
  
  /**
   * Saves the code, then sets all four icons and backgrounds so that only the tapped option gets
   * its selected icon and selectedBorder. The single selectedBorder is shared, which works because
   * each case gives it to exactly one layout. For example, R.id.publish saves 2 and marks only the
   * publish layout. An id outside the four cases changes nothing.
   */
  final void highlightOption(int viewId)
  {
    switch (viewId)
    {
    case R.id.male:
      ReadingJoyApp.iydSysConfig.putInt("UserLikeBookChoice", 4);
      this.selectedBorder.setStroke(DensityUtil.dipToPx(this, 3.0F), Color.parseColor("#2582EB"));
      this.femaleIcon.setImageResource(R.drawable.choice_female_unselected);
      this.femaleLayout.setBackgroundDrawable(this.normalBorder);
      this.maleIcon.setImageResource(R.drawable.choice_male_selected);
      this.maleLayout.setBackgroundDrawable(this.selectedBorder);
      this.publishIcon.setImageResource(R.drawable.choice_chubangshe_unselected);
      this.publishLayout.setBackgroundDrawable(this.normalBorder);
      this.otherIcon.setImageResource(R.drawable.choice_qita_unselected);
      this.otherLayout.setBackgroundDrawable(this.normalBorder);
      break;
    case R.id.female:
      ReadingJoyApp.iydSysConfig.putInt("UserLikeBookChoice", 1);
      this.selectedBorder.setStroke(DensityUtil.dipToPx(this, 3.0F), Color.parseColor("#E8256A"));
      this.femaleIcon.setImageResource(R.drawable.choice_female_selected);
      this.femaleLayout.setBackgroundDrawable(this.selectedBorder);
      this.maleIcon.setImageResource(R.drawable.choice_male_unselected);
      this.maleLayout.setBackgroundDrawable(this.normalBorder);
      this.publishIcon.setImageResource(R.drawable.choice_chubangshe_unselected);
      this.publishLayout.setBackgroundDrawable(this.normalBorder);
      this.otherIcon.setImageResource(R.drawable.choice_qita_unselected);
      this.otherLayout.setBackgroundDrawable(this.normalBorder);
      break;
    case R.id.publish:
      ReadingJoyApp.iydSysConfig.putInt("UserLikeBookChoice", 2);
      this.selectedBorder.setStroke(DensityUtil.dipToPx(this, 3.0F), Color.parseColor("#EB9131"));
      this.femaleIcon.setImageResource(R.drawable.choice_female_unselected);
      this.femaleLayout.setBackgroundDrawable(this.normalBorder);
      this.maleIcon.setImageResource(R.drawable.choice_male_unselected);
      this.maleLayout.setBackgroundDrawable(this.normalBorder);
      this.publishIcon.setImageResource(R.drawable.choice_chubangshe_selected);
      this.publishLayout.setBackgroundDrawable(this.selectedBorder);
      this.otherIcon.setImageResource(R.drawable.choice_qita_unselected);
      this.otherLayout.setBackgroundDrawable(this.normalBorder);
      break;
    case R.id.other:
      ReadingJoyApp.iydSysConfig.putInt("UserLikeBookChoice", 5);
      this.selectedBorder.setStroke(DensityUtil.dipToPx(this, 3.0F), Color.parseColor("#26B244"));
      this.femaleIcon.setImageResource(R.drawable.choice_female_unselected);
      this.femaleLayout.setBackgroundDrawable(this.normalBorder);
      this.maleIcon.setImageResource(R.drawable.choice_male_unselected);
      this.maleLayout.setBackgroundDrawable(this.normalBorder);
      this.publishIcon.setImageResource(R.drawable.choice_chubangshe_unselected);
      this.publishLayout.setBackgroundDrawable(this.normalBorder);
      this.otherIcon.setImageResource(R.drawable.choice_qita_selected);
      this.otherLayout.setBackgroundDrawable(this.selectedBorder);
      break;
    }
  }
  
  /**
   * position is fixed to WEB, so the bundle always gets TAG_TAB 1; the choice argument does not
   * change the intent.
   */
  private Intent buildMainTabIntent(int choice)
  {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    EntryPosition position = EntryPosition.WEB;
    if (position == EntryPosition.SHELF) {
      bundle.putInt("TAG_TAB", 0);
    } else if (position == EntryPosition.WEB) {
      bundle.putInt("TAG_TAB", 1);
    }
    intent.setClass(this, MainTab.class);
    intent.putExtras(bundle);
    // reset task if needed, no animation
    intent.setFlags(2162688);
    return intent;
  }
  
  /**
   * Code 0 means nothing was picked, so nothing is started; otherwise the code is saved again and
   * MainTab is started. FinishRunnable finishes the activity either way.
   */
  final void openMainTab(int choice)
  {
    if (choice != 0)
    {
      ReadingJoyApp.iydSysConfig.putInt("UserLikeBookChoice", choice);
      startActivity(buildMainTabIntent(choice));
    }
  }
  
  /**
   * Must run after setContentView. The option layouts carry the same ids that highlightOption and
   * ChoiceClickListener switch on, so a tapped view's id picks the case directly.
   */
  private void initViews()
  {
    choiceContainer = ((LinearLayout)findViewById(R.id.content_container));
    choiceFrame = ((FrameLayout)findViewById(R.id.choices_container));
    tipText = ((TextView)findViewById(R.id.tip_text));
    headerText = ((TextView)findViewById(R.id.main_header));
    maleLayout = ((LinearLayout)findViewById(R.id.male));
    maleIcon = ((ImageView)findViewById(R.id.male_icon));
    femaleLayout = ((LinearLayout)findViewById(R.id.female));
    femaleIcon = ((ImageView)findViewById(R.id.female_icon));
    publishLayout = ((LinearLayout)findViewById(R.id.publish));
    publishIcon = ((ImageView)findViewById(R.id.publish_icon));
    otherLayout = ((LinearLayout)findViewById(R.id.other));
    otherIcon = ((ImageView)findViewById(R.id.other_icon));
    confirmButton = ((TextView)findViewById(R.id.confirm));
    setClickListener(femaleLayout);
    setClickListener(maleLayout);
    setClickListener(publishLayout);
    setClickListener(otherLayout);
    
    loadingDialog = ProgressDialog2.createSimple(this, "正在加载，请稍等");
    
    tipText.setText(Html.fromHtml("<font color=\"#989898\"><p>提示：进入<font color=\"#636363\">“我的”</font>-<font color=\"#636363\">“选我喜欢”</font>可以更换选择的图书类型哦~</p></font>"));
    // mutate() gives each copy its own state, so stroking one changes neither the other nor other
    // drawables loaded from corner_style_userguide.
    normalBorder = ((GradientDrawable)getResources().getDrawable(R.drawable.corner_style_userguide).mutate());
    normalBorder.setStroke(DensityUtil.dipToPx(this, 3.0F), Color.parseColor("#E7E7E7"));
    // Has no stroke yet; highlightOption sets one in the tapped option's colour.
    selectedBorder = ((GradientDrawable)getResources().getDrawable(R.drawable.corner_style_userguide).mutate());

  }
  
  /**
   * Reads the saved code, defaulting to -1, then redraws that option and copies the code into
   * selectedChoice. A value of -1, or any code other than 1, 2, 4 or 5, leaves nothing highlighted
   * and selectedChoice at 0.
   */
  private void restoreSelection()
  {
    int choice = ReadingJoyApp.iydSysConfig.getInt("UserLikeBookChoice", -1);
    switch (choice)
    {
    default: 
      break;
    case 1: 
      highlightOption(R.id.female);
      selectedChoice = choice;
      break;
    case 2: 
      highlightOption(R.id.publish);
      selectedChoice = choice;
      break;
    case 5: 
      highlightOption(R.id.other);
      selectedChoice = choice;
      break;
    case 4: 
      highlightOption(R.id.male);
      selectedChoice = choice;
    }
  }
  
  /**
   * Only whether the extra is present matters; its string value is never read.
   */
  private boolean isFromChooseMyLikePage()
  {
    String temp = getIntent().getStringExtra("isFromChooseMyLikePage");
    return temp != null;
  }
  
  /**
   * Codes 1, 2 and 4 map to the label sent to the server; 5, 0 and any other value return without
   * a request. The request code 111 is the case ChoiceHandler checks to log the reply.
   */
  public void submitChoice(int choice)
  {
    String name;
    if (choice == 1) {
      name = "女生";
    } else {
      if (choice == 2) {
        name = "出版";
      } else {
        if (choice == 4) {
          name = "男生";
        } else {
          return;
        }
      }
    }
    HttpRequester requester = new HttpRequester(ReadingJoyApp.iydSysApp, handler);
    requester.request("http://s.bookreader.example/mobile/webview/swsw/select/like?action=save&label=" + name + "&" + ServiceRequests.buildCommonQuery(ReadingJoyApp.iydSysApp, null), 111);
  }
  
  /**
   * Closes without confirming, but highlightOption has already saved any option that was tapped.
   */
  public void onClose(View view)
  {
    finish();
  }
  
  /**
   * selectedChoice can still be 0 on the isFromChooseMyLikePage path when no code was stored,
   * because confirm starts enabled there; that 0 is then saved.
   */
  public void onConfirm(View view)
  {
    submitChoice(selectedChoice);
    ReadingJoyApp.iydSysConfig.putInt("UserLikeBookChoice", selectedChoice);
    if (isFromChooseMyLikePage())
    {
      finish();
    }
    else
    {
      if (AppStoragePaths.getInstance() != null) {
        AppStoragePaths.getInstance().loadGroupBooks(selectedChoice);
      }
      // The new Handler is bound to the calling thread's looper, so FinishRunnable runs there
      // after 500 ms.
      new Handler().postDelayed(new FinishRunnable(this), 500L);
    }
  }
  
  /**
   * Both paths show the choices. When opened with the extra, it hides the tip, enables confirm and
   * restores the saved pick. Otherwise it shows the tip and keeps confirm disabled until a tap.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_like_choices_layout);
    initViews();
    if (isFromChooseMyLikePage())
    {
      // 8 is View.GONE and 0 is View.VISIBLE.
      tipText.setVisibility(8);
      choiceContainer.setVisibility(0);
      choiceFrame.setVisibility(0);
      confirmButton.setEnabled(true);
      restoreSelection();
    }
    else
    {
      tipText.setVisibility(0);
      choiceContainer.setVisibility(0);
      choiceFrame.setVisibility(0);
      confirmButton.setEnabled(false);
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
