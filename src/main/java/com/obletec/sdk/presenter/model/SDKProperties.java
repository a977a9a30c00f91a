package com.obletec.sdk.presenter.model;

/** What the app registered with the SDK's server: its id, key, product code and redirect uri. */
public class SDKProperties {
	public String appId;
	public String apiKey;
	public String productCode;
	public String redirectUri;

	public SDKProperties(String appId, String apiKey, String productCode, String redirectUri) {
		this.appId = appId;
		this.apiKey = apiKey;
		this.productCode = productCode;
		this.redirectUri = redirectUri;
	}
}
