/*
 * Builds a new BillingConfig from the token string on its own thread and stores it in the shared
 * static RechargeActivityMember.config.
 */
package cn.velvinor.recharge;

class MemberQueryThread extends Thread {
	private final String token;

	@Override
	public void run() {
		RechargeActivityMember.config = new BillingConfig();
		RechargeActivityMember.config.parseFromJson(this.token);
		// The empty message 1010 tells MemberResultHandler to read that static config.
		this.member.handler.sendEmptyMessage(1010);
	}

	final RechargeActivityMember member;

	MemberQueryThread(final RechargeActivityMember member,
                      final String token) {
		this.member = member;
		this.token = token;
	}
}
