/*
 * A delayed task that refreshes the settings panel's button states on behalf of the font-decrease
 * click.
 */
package cn.velvinor.iyd.menu;

class DecreaseRunnable implements Runnable {
	final DecreaseClick owner;

	DecreaseRunnable(DecreaseClick owner) {
		this.owner = owner;
	}

	public void run() {
		owner.controller.updateButtonStates();
	}
}
