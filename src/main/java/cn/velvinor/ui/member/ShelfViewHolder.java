package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.ui.shelf.CircleProgressBar;

/**
 * 书架每个item 的视图模型
 * 
 */
class ShelfViewHolder {
    /**
     * One per inflated row, stored as the row's tag.
     */
    FrameLayout progressContainer; // 下载的进度容器
    FrameLayout checkContainer; // 勾选框view的容器
    FrameLayout coverContainer; // 封面view的容器
    FrameLayout contentContainer; // 内容view的容器

    TextView nameView; // 书名
    CheckBox checkBox; // 勾选框
    TextView updateBadge; // 更新的次数
    ImageView downloadIcon; // 下载按钮
    ImageView coverView; // 封面图片
    CircleProgressBar progressBar; // 下载的进度条
    ImageView topBadge; // 更新图标
    ImageView newBadge; // 角标
}
