package cn.velvinor.bookcity;

/**
 * Stored in BookListItem.sortType. Each constant's comment names the section it marks.
 */
public enum BookSectionType {
	IYD_BI_FLAG, // 爱阅币
	HELP_TIP,// 帮助提示
	UPLOAD_HELP_TIP,// 上传书籍帮助
	LATEST_BOOK_FLAG, // 最近阅读
	SHELF_BOOK_FLAG, // 我的书籍
	RECOMMEND_TITLE_FLAG, // 推荐标题
	RECOMMEND_BOOK_FLAG,  // 推荐书籍
	BLANK_FLAG,  // 空白项
	CLASSIFY_FLAG,// 分类
	TOTAL_FLAG,// 全部
	NONE_FLAG;// 无标志
}
