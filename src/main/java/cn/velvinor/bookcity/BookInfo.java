/*
 * Mutable fields describing one book row shown by BookGatherAdapter.
 */
package cn.velvinor.bookcity;

public class BookInfo {

	public String title;
	public String desc;
	public String coverUrl;
	int downloadState;
	public String subtitle;
	public String category;
	public int readCount;
	
	public BookInfo(){
		
	}
	
}
