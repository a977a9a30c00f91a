/*
 * Pairs an action code and its label with a book status text; toString prints only the label and
 * the status.
 */
package cn.velvinor.bookcity;

public class BookActionStatus {
	public int actionType;
	public String actionText="";
	public String bookStatus="";
	
	@Override
	public String toString() {
		return "actionText="+actionText+" bookstatus="+bookStatus;
	}
}
