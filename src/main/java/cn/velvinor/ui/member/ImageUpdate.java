/*
 * Pairs an image view with the drawable ShelfHandler sets on it.
 */
package cn.velvinor.ui.member;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageUpdate {
    public ImageView imageView;
    public Drawable drawable;
}
