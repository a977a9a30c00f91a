package cn.velvinor.bookdownload.downloader;

/**
 * Told how the server answered a package request.
 */
public interface DownloadCallback {
	/** No answer, an answer that could not be read, or a flag other than 1. */
	void onFailure(PackageInfo info);

	/** Answer code 1001: the book has no chapter to download. */
	void onCode1001(PackageInfo info);

	/** The server asks for payment or a recharge first (pop ucRecharge, expressRecharge, payconfirm). */
	void onRechargeRequired(PackageInfo info);

	/** The package URLs are ready (pop dlurl, dldefault, dldirect). */
	void onDownloadReady(PackageInfo info);
}
