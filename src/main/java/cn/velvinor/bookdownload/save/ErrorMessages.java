package cn.velvinor.bookdownload.save;

/**
 * Codes shown by BookSaver after "error:".
 */
class ErrorMessages {
	static int INVALID_SAVE_INFO = 301;
	static int NO_PATH_NAME = 302;
	static int NO_CALLBACK = 303;
	static int NO_BOOK_PATH = 304;
}
