/*
 * Builds a popup that lists the user's shelf groups with a book count for each, and opens a
 * group's shelf when one is tapped. The constructor runs init, which loads book records sorted by
 * BookTimeComparator and derives the group names and count labels from them. It then wires
 * GroupMenuAdapter and GroupMenuItemClickListener to a list inside a focusable PopupWindow.
 * groupNames and countLabels are parallel lists that the adapter and the click listener read by
 * index.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.service.http.BookRecord;
import cn.velvinor.ui.shelf.ShelfHelper;
import cn.velvinor.user.UserSession;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShelfGroupPopupMenu
{
  private GroupMenuAdapter menuAdapter;
  private ListView menuList;
  Context mContext;
  PopupWindow popupWindow;
  /**
   * Index 0 is a fixed label; index i+1 is the name of record i.
   */
  ArrayList groupNames = new ArrayList();
  private List bookRecords = null;
  private ComBinedBookShelfView shelfView;
  /**
   * GroupMenuAdapter looks this up by group name when it decides which row to highlight.
   */
  Map bookCountByGroup;
  /**
   * Index 0 holds the total from ShelfHelper; index i+1 holds the count for record i.
   */
  ArrayList countLabels = new ArrayList();

  public ShelfGroupPopupMenu(Context paramContext, ComBinedBookShelfView paramBookShelfView)
  {
    this.mContext = paramContext;
    this.shelfView = paramBookShelfView;
    init();
  }

  // Wraps the popup's scroll listener so it only runs while the anchor view is still referenced.
  private void installScrollListener(PopupWindow paramPopupWindow)
  {
    // The window's scroll listener is replaced only when SDK_INT is below 14; on newer platforms
    // this method does nothing.
    if (Build.VERSION.SDK_INT < 14)
      try
      {
        Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
        anchorField.setAccessible(true);
        Field scrollListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
        scrollListenerField.setAccessible(true);
        ViewTreeObserver.OnScrollChangedListener localListener = (ViewTreeObserver.OnScrollChangedListener)scrollListenerField.get(paramPopupWindow);
        // Any reflection failure is printed, and the window keeps its own listener because the set
        // call is the last step.
        scrollListenerField.set(paramPopupWindow, new GroupAnchorScrollListener(this, anchorField, paramPopupWindow, localListener));
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
  }

  /**
   * Builds a ColorStateList of five state sets, paired with colors in the order paramInt2,
   * paramInt4, paramInt3, paramInt5, paramInt1. Android picks the first set that the view's state
   * matches, and the empty last set matches any state, so paramInt1 is the fallback color.
   */
  final ColorStateList createColorStateList(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    int[] arrayOfInt1 = new int[5];
    arrayOfInt1[0] = paramInt2;
    arrayOfInt1[1] = paramInt4;
    arrayOfInt1[2] = paramInt3;
    arrayOfInt1[3] = paramInt5;
    arrayOfInt1[4] = paramInt1;
    int[] arrayOfInt2 = new int[1];
    arrayOfInt2[0] = 16842919;
    int[] arrayOfInt3 = new int[1];
    arrayOfInt3[0] = 16842910;
    int[] arrayOfInt4 = new int[1];
    arrayOfInt4[0] = 16842908;
    int[] arrayOfInt5 = new int[1];
    arrayOfInt5[0] = 16842909;
    int[][] arrayOfInt = new int[5][];
    arrayOfInt[0] = arrayOfInt2;
    arrayOfInt[1] = arrayOfInt3;
    arrayOfInt[2] = arrayOfInt4;
    arrayOfInt[3] = arrayOfInt5;
    arrayOfInt[4] = new int[0];
    return new ColorStateList(arrayOfInt, arrayOfInt1);
  }

  private void init()
  {
    this.bookCountByGroup = new LinkedHashMap();
    // Groups and labels must be loaded before the adapter is built, because the adapter copies
    // groupNames when it is constructed.
    loadGroups();
    this.menuAdapter = new GroupMenuAdapter(this, this.groupNames);
    View localView = View.inflate(this.mContext, 2130903060, null);
    FrameLayout localFrameLayout = (FrameLayout)localView.findViewById(2131230876);
    // The container gets a fixed height of 320dp and the list a width of 140dp, both converted to
    // pixels by DensityUtil.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, DensityUtil.dipToPx(this.mContext, 320.0F));
    localFrameLayout.setLayoutParams(localLayoutParams);
    this.menuList = ((ListView)localView.findViewById(2131230875));
    FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(DensityUtil.dipToPx(this.mContext, 140.0F), -2);
    this.menuList.setLayoutParams(listParams);
    this.menuList.setAdapter(this.menuAdapter);
    this.menuList.setBackgroundResource(2130838284);
    this.menuList.setOnItemClickListener(new GroupMenuItemClickListener(this));
    this.popupWindow = new PopupWindow(localView, -2, -2, true);
    installScrollListener(this.popupWindow);
    this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    this.menuList.setDividerHeight(0);
  }

  private void loadGroups()
  {
    // Records must be loaded before buildCountLabels runs, since it reads bookRecords; both loops
    // need that list to be non-null. For example, records A and B give groupNames [fixed, A, B]
    // and three matching count labels.
    this.bookRecords = loadBookRecords();
    this.countLabels = buildCountLabels();
    this.groupNames = new ArrayList();
    this.groupNames.add(this.mContext.getString(2131361968));
    for (int i = 0; ; i++)
    {
      if (i >= this.bookRecords.size())
        return;
      this.groupNames.add(((BookRecord)this.bookRecords.get(i)).name);
    }
  }

  private ArrayList buildCountLabels()
  {
    ArrayList localArrayList = new ArrayList();
    // Each label wraps a count in parentheses followed by the 本 suffix, so a count of 12 becomes
    // (12本).
    localArrayList.add("(" + String.valueOf(ShelfHelper.getTotalBookListsSize(this.mContext)) + "本)");
    BookDao localBookDao = new BookDao();
    for (int i = 0; ; i++)
    {
      if (i >= this.bookRecords.size())
        return localArrayList;
      localArrayList.add("(" + String.valueOf(localBookDao.getBookRecordsByGroup(this.mContext, UserSession.getUSER(), ((BookRecord)this.bookRecords.get(i)).name)) + "本)");
    }
  }

  private List loadBookRecords()
  {
    BookDao localBookDao = new BookDao();
    List localList = null;
    try
    {
      localList = localBookDao.getAllBookRecords(this.mContext, UserSession.getUSER());
      // If loading throws, null is returned; if only the sort throws, the unsorted list is
      // returned.
      Collections.sort(localList, new BookTimeComparator(this));
      return localList;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localList;
  }

  public PopupWindow getPopupWindow()
  {
    return this.popupWindow;
  }
}
