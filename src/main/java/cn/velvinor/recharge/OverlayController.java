/*
 * Controls an overlay container and its button in an activity's layout. Both start hidden, and
 * setButtonListener shows them when given a listener.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class OverlayController {
	Activity activity;
	View container;
	FrameLayout button;

	public OverlayController(final Activity activity) {
		this.activity = activity;
		container = activity.findViewById(2131231854);
		button = (FrameLayout) container.findViewById(2131230958);
		container.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
	}

	/**
	 * A non-null listener also sets the button background and makes the container visible. Null
	 * hides only the button and leaves the container as it was. Returns this for chaining.
	 */
	public OverlayController setButtonListener(View.OnClickListener listener) {
		if (listener == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setOnClickListener(listener);
			button.setBackgroundResource(2130838373);
			button.setVisibility(android.view.View.VISIBLE);
			container.setVisibility(View.VISIBLE);
		}
		return this;
	}
}
