/*
 * Four position markers, STRAT_FLAG, MID_FLAG, END_FLAG and ONLY_ITEM_FLAG, held in
 * BookListItem.positionFlag.
 */
package cn.velvinor.bookcity;

public enum ChapterPosition {
	STRAT_FLAG,
	MID_FLAG,
	END_FLAG,
	ONLY_ITEM_FLAG;
}
