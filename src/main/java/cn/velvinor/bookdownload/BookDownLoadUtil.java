/*
 * Holds static per-book state shared across the process. Three maps keyed by book id store a
 * downloading flag, a pay-needed flag and a long value, and a list stores ids that are also used
 * as notification ids. Readers return a default, false or -1, for a null, empty or unknown id.
 * setDownloading(false) drops the flag and the long value together. clearFlags resets the three
 * maps but leaves the notification list.
 */
package cn.velvinor.bookdownload;

import android.app.NotificationManager;
import android.content.Context;

import cn.velvinor.app.ReadingJoyApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BookDownLoadUtil {
	public static String pendingBookId = null;
    private static HashMap downloadingFlags = new HashMap();
    private static HashMap payNeededFlags = new HashMap();
    private static HashMap longValues = new HashMap();
    private static LinkedList notificationIds = new LinkedList();
	
	public BookDownLoadUtil() {}
	
	/**
	 * Reads the string stored under "feetypebookid_" plus the id and parses it. A missing, empty
	 * or non-numeric value yields 13: "5" gives 5, while "abc" prints a stack trace and gives 13.
	 */
	public static int getFeeType(String bookId) {
		String mFeeType = ReadingJoyApp.iydSysConfig.getString("feetypebookid_" + bookId, null);
		int mFeeTypeInt = 13;
		if (mFeeType == null || mFeeType.equals("")) {
			mFeeTypeInt = 13;
		}
		else {
			try {
				mFeeTypeInt = Integer.valueOf(mFeeType).intValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return mFeeTypeInt;
	}	
	
    public static boolean isDownloading(String bookId) {
        boolean downloading = false;
        if (bookId != null && !bookId.equals("") && !downloadingFlags.isEmpty()) {
            Boolean stored = (Boolean)downloadingFlags.get(bookId);
            if (stored == null) {
                downloading = false;
            } else {
                downloading = stored.booleanValue();
            }
        }
        return downloading;
    }
    
    public static long getLongValue(String bookId) {
    	long value = -1;
        // Returns -1 for a null or empty id or an id with no stored value. It also returns -1
        // whenever no book is flagged as downloading, because this guard checks the downloading
        // map.
        if (bookId != null && !bookId.equals("") && !downloadingFlags.isEmpty()) {
            Long stored = (Long)longValues.get(bookId);
            if (stored == null) {
                value = -1;
            } else {
                value = stored.longValue();
            }
        }
        return value;
    }
    
	public static void addNotification(String bookId) {
		if(bookId != null && !bookId.equals("")) {
			// Duplicates are kept; removeNotification drops only the first matching occurrence, as
			// LinkedList.remove(Object) does.
			notificationIds.add(bookId);
		}
	}
	
	public static void removeNotification(String id) {
		if(id != null && !id.equals("")) {
			notificationIds.remove(id);
		}
	}
	
	public static boolean containsNotification(String id) {
		if(id != null && !id.equals("")) {
			return notificationIds.contains(id);
		} else {
			return false;
		}
	}
	
    public static boolean isPayNeeded(String bookId) {
        boolean flag = false;
        if (bookId != null && !bookId.equals("") && !payNeededFlags.isEmpty()) {
            Boolean boolean1 = (Boolean)payNeededFlags.get(bookId);
            if (boolean1 == null) {
                flag = false;
            } else {
                flag = boolean1.booleanValue();
            }
        }
        return flag;
    }
    
    public static void setLongValue(String bookId, long value) {
    	if (bookId != null && !bookId.equals("")) {
    		longValues.put(bookId, Long.valueOf(value));
    	}
    }

    /**
     * Clearing removes both the flag and the long value, so getLongValue returns -1 afterwards.
     * Setting stores true and leaves any long value in place.
     */
    public static void setDownloading(String bookId, boolean flag) {
        if (!flag) {
            if (!downloadingFlags.isEmpty()) {
                downloadingFlags.remove(bookId);
            }
            if (!longValues.isEmpty()) {
                longValues.remove(bookId);
            }
        } else {
            downloadingFlags.put(bookId, Boolean.valueOf(true));
        }
    }

    public static void setPayNeeded(String bookId, boolean flag) {
       if (bookId != null && !bookId.equals("")) {
    	   payNeededFlags.put(bookId, Boolean.valueOf(flag));
       }
    }
    
    public static void clearFlags() {
        downloadingFlags.clear();
        longValues.clear();
        payNeededFlags.clear();
    }

    /**
     * Each stored id is parsed as an int and cancelled as a notification id. Ids that do not parse
     * are skipped silently, and the list is emptied in either case.
     */
    public static void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) ReadingJoyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Iterator iterator = notificationIds.iterator(); iterator.hasNext();) {
        	try
        	{
        		int id = Integer.parseInt((String) iterator.next());
                notificationManager.cancel(id);
        	}catch(NumberFormatException e) {
        		
        	}
        }
        notificationIds.clear();
    }
    
    public static boolean isEmpty() {
    	return notificationIds.isEmpty();
    }
}
