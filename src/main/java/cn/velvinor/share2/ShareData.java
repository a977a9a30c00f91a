/*
 * Carries a successful share's subject type and target id to observers.
 */
package cn.velvinor.share2;

public class ShareData {
	public String type;
	public String pc;
}
