package cn.velvinor.service.http;

import java.io.Serializable;

/**
 * A book as the service describes it: its detail fields, and the parallel arrays of a book list
 * (one entry per listed book) or of its similar books and special subjects.
 */
public class BookInfo implements Serializable {
	public String bookId;
	public String name;
	public String author;
	public String category;
	public String categoryId;
	public String categoryName;
	public String summary;
	public String description;
	public String info;
	public String icon;
	public String coverUrl;
	public String previewUrl;
	public String updateTime;
	public String publishDate;
	public String copyRight;
	public String copyright;
	public String incipit;
	public String comments;
	public String lastChapterName;
	public String recommendId;
	public String md5;
	public String fee;
	public String status;
	public String bookStatus;
	public String chapterId;
	public String cmBookId;
	public String cmChapterId;
	public int starLevel;
	public int commentSize;
	public int packSum;
	public int ticketsNum;
	public int chapterCount;
	public int feeType;
	public int contentType;
	public long fileSize = -1;

	public String[] ids;
	public String[] bookIds;
	public String[] names;
	public String[] titles;
	public String[] subtitles;
	public String[] authors;
	public String[] categories;
	public String[] statuses;
	public String[] bookStatuses;
	public String[] starLevels;
	public String[] incipits;
	public String[] fees;
	public String[] previewUrls;
	public String[] coverUrls;
	public String[] recommendCovers;
	public String[] descs;
	public String[] summaries;
	public String[] infos;
	public String[] publishDates;
	public String[] chapterIds;
	public String[] cmBookIds;
	public String[] cmChapterIds;
	public String[] labIds;
	public String[] firstChapterCids;
	public String[] firstChapterLabIds;
	public int[] firstChapterOrders;
	public int[] orders;
	public int[] chapterCounts;
	public long[] fileSizes;
	public int[] readCounts;
	public int[] commentSizes;
	public int[] downNums;
	public int[] ticketsNums;
	public String[] specialIds;
	public String[] specialTitles;
	public String[] specialHrefs;
	public String[] specialDescs;
	public String[] specialPics;
	public int[] specialSizes;
}
