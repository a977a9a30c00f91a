/*
 * Selects which of ProgressDialog2's three layouts and which cancel rules createWithFlag applies.
 */
package cn.velvinor.ui;

public enum DialogFlag {
	COMMON_FLAG, FORBID_CANCEL_FLAG, DOWNLOAD_FILE_FLAG;
}
