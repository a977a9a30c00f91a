package cn.velvinor.webreader.reader;

/**
 * Kind of a saved reading record: 0 progress (auto save), 1 bookmark, 2 note. The value is the
 * "_type" column of the note tables.
 */
public enum NoteType {
	AUTO(0), BOOKMARK(1), NOTE(2);

	private final int value;

	NoteType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
