/*
 * Passes the account tag picked in the popup on to the owning header's switchAccount.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.ui.AccountSelectCallback;

class AccountSelectListener implements AccountSelectCallback {
	final AccountClickListener owner;

	AccountSelectListener(AccountClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onAccountSelected(String newTag) {
		owner.header.switchAccount(newTag);
	}
}
