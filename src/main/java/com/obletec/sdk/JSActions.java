package com.obletec.sdk;

/** The calls a SDK web page makes that the SDK passes on to the app's ClientCallbackImpl. */
public enum JSActions {
	subscribeContent,
	bindMsisdn,
	unbindMsisdn,
	continueTaskForRecharge
}
