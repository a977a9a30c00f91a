package cn.velvinor.ui;

/**
 * Receives the account or tag picked from a shelf menu.
 */
public interface AccountSelectCallback {
	public void onAccountSelected(String value);
}
