/*
 * Click handler for the empty-folder hint and the help text; it asks the activity to show
 * DiskEntryFragment under the tag "disk_help_fragment".
 */
package cn.velvinor.disk.ui;

import android.view.View;

class HelpClickListener2 implements View.OnClickListener{
	final NetDiskFragment fragment;

	HelpClickListener2(NetDiskFragment diskFragment) {
		this.fragment = diskFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.showIydFragment(
				DiskEntryFragment.class,
				"disk_help_fragment", true,
				null);
	}
}
