/*
 * Holds the error code payBook shows when it gets no PayInfo.
 */
package cn.velvinor.bookdownload.pay;

public class ErrorCodes {

	public static int ERROR_CODE_DEFAULT = 201;

}
