/*
 * Holds one share channel: its label, icon resource, checked flag and the id the adapter reports.
 */
package cn.velvinor.share2;

public class PlatformItem {
	public String name;
	public int resourceId;
	public boolean selected;
	public long id;

	public PlatformItem(String name, int resourceId, long id, boolean selected) {
		this.name = name;
		this.resourceId = resourceId;
		this.id = id;
		this.selected = selected;

	}

}
