/*
 * Backs a member shelf list: it holds ShelfItem rows, inflates or reuses a row view with a
 * ShelfViewHolder, and binds download progress, badges, cover, name, check box and background for
 * each. Callers load data through setItems, which refills the list and requests a redraw;
 * getItemCount also requests one whenever the size changed since its previous call. In edit mode
 * of the shared MemberShelfView instance, rows with a shelf id show a check box whose clicks go to
 * CheckClickListener, which writes the item's checked flag and asks isAllChecked to choose the
 * select-all label.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookSectionType;
import cn.velvinor.bookcity.ChapterPosition;
import cn.velvinor.iyd.AppInitializer;
import cn.velvinor.service.image.ImageLoader;
import cn.velvinor.ui.shelf.CircleProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MemberShelfAdapter extends BaseShelfAdapter {
    private final int defaultValue = 0;
    /**
     * Bound to the looper of the thread that builds the adapter; ShelfHandler applies drawables
     * sent to it with message code 0.
     */
    Handler handler = new ShelfHandler(this);
    /**
     * 上下文
     */
    Context mContext;
    /**
     * 书架的数据
     */
    List items;

    /**
     * 上次通知刷新时的条目数
     */
    private int cachedItemCount;
    private ArrayList checkedItems;

    /**
     * Keeps the context, runs AppInitializer.init with it, and starts with an empty item list.
     */
    public MemberShelfAdapter(Context context, MemberModel memberModel, MemberBookHandler searchActivity,
            ShelfListener shelfListener, ListView mListView, int shelf) {
        super(context);
        mContext = context;

        AppInitializer.init(this.mContext);
        if (items == null) {
            items = new ArrayList();
        }
        if (checkedItems == null) {
            checkedItems = new ArrayList();
        }
    }

    /**
     * 供多选模式时勾选框的生成
     */
    private Drawable createCheckStateDrawable(Drawable uncheckDrawable, Drawable checkedDrawable) {
        // 1.Initialize the StateListDrawable
        StateListDrawable stateListDrawable = new StateListDrawable();

        // 2. Add UnChecked State
        stateListDrawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_enabled },
                uncheckDrawable);
        // 3. Add Checked State
        stateListDrawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_enabled },
                checkedDrawable);
        // 4. Return the StateListDrawable
        return stateListDrawable;

    }

    /**
     * 获取封面默认小图片（url为空时走异常分支，使用默认图片）
     */
    private Drawable getIconDrawable(ShelfItem itemData) {
        // Picks a default cover by the url's ending, first match wins: image extensions, audio,
        // video, web pages, package files, then text-style book formats; if none match, a type
        // equal to a resource string or "import" gets its own icon, else the book-format drawable.
        // Example: "a.epub" takes the book-format branch.
        Drawable dr_shelf_item_book_cover_single_bg = null;

        Drawable testPic = null;

        if (dr_shelf_item_book_cover_single_bg == null) {
            try {
                // A null url throws NullPointerException here, which the Exception catch turns
                // into the book-format drawable.
                if (itemData.url.endsWith(".png") ||
                        itemData.url.endsWith(".jpg") || itemData.url.endsWith(".gif")) {
                    testPic = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837746);
                } else if (itemData.url.endsWith(".mp3")) {
                    testPic = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837743);
                } else if (itemData.url.endsWith(".mp4") || itemData.url.endsWith(".rm")) {
                    testPic = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837749);
                } else if (itemData.url.endsWith("html") || itemData.url.endsWith(".htm")) {
                    testPic = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837731);
                } else if (itemData.url.endsWith(".apk")) {
                    testPic = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837728);
                } else if (itemData.url.endsWith(".txt") || itemData.url.endsWith(".epub")
                                || itemData.url.endsWith(".pdf") || itemData.url.endsWith(".umd") || itemData.url
                                .endsWith(".iyde")) {
                    testPic = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837732);
                } else if ((mContext.getResources().getString(2131362049)).equals(itemData.type) ||
                        "import".equals(itemData.type)) {
                    testPic = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837744);
                } else {
                    testPic = ReadingJoyApp.iydSysApp.getResources().getDrawable(2130837732);
                }

                dr_shelf_item_book_cover_single_bg = testPic;
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError a collection is requested and the fallback drawable loaded;
                // this load is outside the try, so a second failure propagates.
                System.gc();
                dr_shelf_item_book_cover_single_bg = ReadingJoyApp.iydSysApp.getResources().getDrawable(
                        2130837732);
            } catch (Exception e) {
                dr_shelf_item_book_cover_single_bg = ReadingJoyApp.iydSysApp.getResources().getDrawable(
                        2130837732);
            }
        }
        return dr_shelf_item_book_cover_single_bg;
    }

    /**
     * 设置item的背景
     */
    private void setItemBackground(ShelfItem shelfItem, View rootView) {
        // Start and end rows get their own backgrounds, while only-item, any other flag and null
        // share one drawable.
        if (shelfItem.positionFlag == ChapterPosition.STRAT_FLAG) {
            rootView.setBackgroundResource(2130837536);
        } else if (shelfItem.positionFlag == ChapterPosition.END_FLAG) {
            rootView.setBackgroundResource(2130837534);
        } else if (shelfItem.positionFlag == ChapterPosition.ONLY_ITEM_FLAG) {
            rootView.setBackgroundResource(2130837535);
        } else {
            rootView.setBackgroundResource(2130837535);
        }

    }

    /**
     * 绑定数据到视图上
     */
    @SuppressWarnings("deprecation")
    private void bindItem(final ShelfItem itemData,
            View retView, ShelfViewHolder holder, final int position) {
        // Rows with no data or no holder keep whatever the recycled view showed.
        if (itemData == null || holder == null) {
            return;
        }

        //下载进度显示
        holder.progressContainer.setVisibility(View.GONE);
        if (itemData.downloading) {
            holder.progressContainer.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(itemData.progress);
            // Reaching 100 marks the item downloaded during binding, so the container stays hidden
            // in this and later binds.
            if (itemData.progress == 100) {
                itemData.downloadDone = true;
                holder.progressContainer.setVisibility(View.GONE);
            }
        } else if (!itemData.downloadDone && !itemData.downloading) {
            holder.progressContainer.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (itemData.downloadDone) {
            holder.progressContainer.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // Badge text is the count itself, e.g. 3 becomes "3".
        if (itemData.updateNum > 0) {
            holder.updateBadge.setVisibility(View.VISIBLE);
            holder.updateBadge.setText(itemData.updateNum + "");
        } else {
            holder.updateBadge.setVisibility(View.GONE);
        }

        if (itemData.showUpdateIcon) {
            holder.topBadge.setVisibility(View.VISIBLE);
        } else {
            holder.topBadge.setVisibility(View.GONE);
        }

        if (itemData.showBadge) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // One default drawable serves while loading, for an empty uri and on failure;
        // resetViewBeforeLoading clears a recycled cover first, and loads are cached in memory and
        // on disk.
        Drawable defaultDrawable = getIconDrawable(itemData);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultDrawable)
                                .showImageForEmptyUri(defaultDrawable)
                                .showImageOnFail(defaultDrawable)
                                .resetViewBeforeLoading(true)
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();
        // Urls containing iydBiJi get coverUrl replaced by a drawable uri from
        // ImageLoader.toDrawableUri, overwriting any cover set earlier.
        if (!TextUtils.isEmpty(itemData.url) &&
                itemData.url.indexOf("iydBiJi")!=-1) {
            itemData.coverUrl = ImageLoader.toDrawableUri("gridshelf_iydbiji");
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(itemData.coverUrl, holder.coverView, options, null);

        // An empty or null name falls back to a resource string.
        if (!TextUtils.isEmpty(itemData.bookName)) {
            holder.nameView.setText(itemData.bookName);
        } else {
            holder.nameView.setText(mContext.getResources().getString(2131361933));
        }
        // The check box appears only in edit mode of the shared view and only for rows with a
        // non-empty shelf id; the download icon is hidden there.
        if (MemberShelfView.instance != null && MemberShelfView.instance.editMode
                && itemData.shelfId != null && !itemData.shelfId.equals("")) {
            holder.checkContainer.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);

            // A fresh state list drawable is built on every bind, mapping the unchecked and
            // checked states to two drawables.
            holder.checkBox
                    .setButtonDrawable(createCheckStateDrawable(ReadingJoyApp.iydSysApp.getResources().getDrawable(
                            2130837812), ReadingJoyApp.iydSysApp.getResources().getDrawable(
                            2130837711)));

            // Reads the item by position rather than itemData; both are the same because
            // getItemView passes the index it read itemData from.
            holder.checkBox.setChecked(((ShelfItem) items.get(position)).checked);
            final CheckBox checkBox = holder.checkBox;
            // The no-op listener makes the container consume its own taps so they do not act on
            // the row.
            holder.checkContainer.setOnClickListener(new NoOpClickListener(this));
            // A new listener per bind captures this position and box, replacing the one a recycled
            // view carried.
            holder.checkBox.setOnClickListener(new CheckClickListener(this, position, checkBox));
            // Disabling the content container and letting descendants take focus gives the check
            // box focus and clicks in edit mode; outside it focus is blocked so the row itself
            // responds.
            holder.contentContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            holder.contentContainer.setEnabled(false);

        } else {
            holder.checkContainer.setVisibility(View.GONE);
            holder.contentContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            holder.contentContainer.setEnabled(true);
        }

        setItemBackground(itemData, retView);
    }

    /**
     * 判断是否是全选状态
     */
    final boolean isAllChecked() {
        // Only items of the latest-book or shelf-book section types count; null items and other
        // types are skipped, so an empty list returns true. Example: three shelf books with the
        // second unchecked return false at index 1.
        boolean allSelected = true;
        ShelfItem itemView;

        int size = items.size();

        for (int i = 0; i < size; i++) {
            itemView = (ShelfItem) items.get(i);

            if (itemView != null
                    && (itemView.bookType == BookSectionType.LATEST_BOOK_FLAG || itemView.bookType == BookSectionType.SHELF_BOOK_FLAG)
                    && !itemView.checked) {

                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * Returns the first index whose item has a null bookName, or -1; a null element throws, is
     * caught, and also yields -1.
     */
    private int findEmptySlot() {
        try {
            for (int i = 0; i < items.size(); i++) {
                if (((ShelfItem) items.get(i)).bookName == null) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected View getItemView(int index, View view, ViewGroup parent) {
        // A recycled view already carries its holder as the tag; a new view is inflated once and
        // its children stored in a holder so later binds skip findViewById.
        ShelfViewHolder holder = null;
        View convertView = view;
        ShelfItem itemData = null;
        itemData = (ShelfItem) items.get(index);

        if (convertView != null) {
            holder = (ShelfViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, 2130903112, null);
            holder = new ShelfViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.shelf_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.shelf_item_check_box);
            holder.checkContainer = (FrameLayout) convertView.findViewById(R.id.shelf_item_check_container);
            holder.updateBadge = (TextView) convertView.findViewById(R.id.shelf_item_update_badge);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.shelf_item_download_icon);
            holder.coverContainer = (FrameLayout) convertView.findViewById(R.id.shelf_item_cover_container);
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
            holder.progressBar = (CircleProgressBar) convertView.findViewById(R.id.shelf_item_progress_bar);
            holder.contentContainer = (FrameLayout) convertView.findViewById(R.id.shelf_item_content_container);
            holder.progressContainer = (FrameLayout) convertView.findViewById(R.id.shelf_item_progress_container);
            holder.topBadge = (ImageView) convertView.findViewById(R.id.shelf_item_top_badge);
            holder.newBadge = (ImageView) convertView.findViewById(R.id.shelf_item_new_badge);
            convertView.setTag(holder);
        }

        bindItem(itemData, convertView, holder, index);
        return convertView;
    }

    /**
     * 设置书架数据并刷新
     * 
     * @param submiteItems
     */

    public void setItems(ShelfItem[] submiteItems) {
        // Null input leaves both the list and the display untouched.
        if (submiteItems != null) {
            replaceItems(submiteItems);
            notifyDataSetChanged();
        }
    }

    /**
     * 替换书架数据。
     * 
     * @param itemarr
     */
    public void replaceItems(ShelfItem[] itemarr) {
        if (itemarr != null) {

            // Cleared first, so findEmptySlot only sees items added in this loop: an added item
            // with a null bookName is overwritten by the next one. Example: names A, null, B give
            // [A, B].
            items.clear();
            for (int i = 0; i < itemarr.length; i++) {
                int index = findEmptySlot();
                if (index == -1) {
                    items.add(itemarr[i]);
                } else {
                    items.set(index, itemarr[i]);
                }
            }
        }
    }

    /************************* BaseShelfAdapter **************************/

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Requests a redraw whenever the size differs from the one seen on the previous call; the
        // count starts at 0, so the first call with items triggers one.
        if (cachedItemCount != items.size()) {
            cachedItemCount = items.size();
            notifyDataSetChanged();// 数量发生变化时刷新
        }

        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different item after replaceItems reorders
        // data.
        return position;

    }

}
