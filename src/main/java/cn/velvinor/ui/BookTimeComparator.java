/*
 * Sorts BookRecord objects newest first: each addTime string is parsed as a long and larger values
 * come earlier, so records with addTime 200 and 100 end up ordered 200, then 100.
 */
package cn.velvinor.ui;

import cn.velvinor.service.http.BookRecord;

import java.util.Comparator;

class BookTimeComparator
  implements Comparator
{
  BookTimeComparator(ShelfGroupPopupMenu paramShelfGroupPopupMenu)
  {
  }

  public int compareByTime(BookRecord paramBookRecord1, BookRecord paramBookRecord2)
  {
    // A null or non-numeric addTime makes parseLong throw NumberFormatException out of compare.
    Long time1 = Long.valueOf(Long.parseLong(paramBookRecord1.addTime));
    Long time2 = Long.valueOf(Long.parseLong(paramBookRecord2.addTime));
    if (time1.longValue() > time2.longValue())
      return -1;
    if (time1.longValue() < time2.longValue())
      return 1;
    return 0;
  }

  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareByTime((BookRecord)paramObject1, (BookRecord)paramObject2);
  }
}
