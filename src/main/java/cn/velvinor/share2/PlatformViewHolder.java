/*
 * Caches one platform row's icon, check mark and name views.
 */
package cn.velvinor.share2;

import android.widget.ImageView;
import android.widget.TextView;

class PlatformViewHolder {
	ImageView iconView;
	ImageView checkView;
	TextView nameView;
}
