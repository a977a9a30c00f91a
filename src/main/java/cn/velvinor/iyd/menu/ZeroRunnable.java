/*
 * A delayed task that refreshes the settings panel's button states on behalf of the font-reset
 * click.
 */
package cn.velvinor.iyd.menu;

class ZeroRunnable implements Runnable {
	final ZeroClick owner;

	ZeroRunnable(ZeroClick owner) {
		this.owner = owner;
	}

	public void run() {
		owner.controller.updateButtonStates();
	}
}
