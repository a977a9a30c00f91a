/*
 * A delayed task that refreshes the settings panel's button states on behalf of the font-increase
 * click.
 */
package cn.velvinor.iyd.menu;

class IncreaseRunnable implements Runnable {
	final IncreaseClick owner;

	IncreaseRunnable(IncreaseClick owner) {
		this.owner = owner;
	}

	public void run() {
		owner.controller.updateButtonStates();
	}

}
