package cn.velvinor.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the app's fragments. activity is the host IydBaseActivity from attach until detach, null
 * otherwise.
 */
public class BaseFragment extends Fragment {
	public IydBaseActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (IydBaseActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	public FragmentManager getHostFragmentManager() {
		return activity == null ? null : activity.getSupportFragmentManager();
	}

	/**
	 * Removes this fragment from its manager; the back-stack entry that added it stays for the
	 * caller to pop.
	 */
	public void finishPage() {
		FragmentManager fm = getFragmentManager();
		if (fm != null && isAdded()) {
			fm.beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
