/*
 * Orders ChapterInfo2 objects by ascending order field, for sorting the merged chapter list in
 * BookTransformer; explicit comparisons returning -1, 0 or 1 avoid the overflow a subtraction of
 * large values could cause.
 */
package cn.velvinor.cmreadbookdownload.save;

import java.util.Comparator;

import cn.velvinor.service.http.ChapterInfo2;

class ChapterOrderComparator implements Comparator {
	final BookTransformer transformer;
	ChapterOrderComparator(BookTransformer transformer){
		this.transformer = transformer;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		ChapterInfo2 leftname = ((ChapterInfo2) lhs);
		ChapterInfo2 rightname = ((ChapterInfo2) rhs);
		return compareOrder(leftname, rightname);
	}
	
	public  int compareOrder(ChapterInfo2 leftname, ChapterInfo2 rightname){
		if (leftname.order < rightname.order) {
			return -1;
		} else if (leftname.order > rightname.order) {
			return 1;
		} else {
			return 0;
		}
	}
}
