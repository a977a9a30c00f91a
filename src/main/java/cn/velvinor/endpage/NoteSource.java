package cn.velvinor.endpage;

/**
 * Host of the catalog and note tabs: tells which reader they serve (0 txt and iyd, 1 epub in the
 * web reader, 3 PDF outline).
 */
public interface NoteSource {
	int getViewMode();
}
