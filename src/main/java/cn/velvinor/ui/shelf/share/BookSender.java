/*
 * Decides how a shelf book can be sent to a friend. send() admits books that are on the shelf,
 * have a supported extension in their url, or are serialized. It then shows a download prompt for
 * imported books whose file is missing, or the BookSharePopup otherwise. Static helpers read files
 * or HTTP responses into byte arrays, downscale images and check format suffixes, and the
 * statistics and WeChat receive code also use them.
 */
package cn.velvinor.ui.shelf.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @Description: 发送图书类，根据图书的状态显示不同的Popup
 */
public class BookSender {
	/**
	 * Shared by all instances and by the static isInShelf; a book counts as shelved if either DAO
	 * reports it.
	 */
	static BookDao bookStore = new BookDao();
	static BookDao2 bookRecord = new BookDao2();
	Context mContext = null;
	private View anchorView = null;

	public BookSender(Context context, View view) {
		mContext = context;
		anchorView = view;
	}

	/**
	 * Returns null for an empty argument, a missing local file or a null stream; otherwise reads
	 * the whole source in 1024-byte chunks. Anything starting with "http" is fetched with
	 * HttpURLConnection, and everything else is treated as a file path.
	 */
	public static byte[] getBytes(String pathOrUrl) throws IOException {
		if (TextUtils.isEmpty(pathOrUrl)) {
			return null;
		}

		InputStream is = null;
		HttpURLConnection conn = null;
		if (pathOrUrl.startsWith("http")) {
			URL url = new URL(pathOrUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
		} else {
			File file = new File(pathOrUrl);
			if (!file.exists()) {
				return null;
			}

			is = new FileInputStream(pathOrUrl);
		}

		if (null != is) {
			try {
			int read = 0;

			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			byte[] tempBuff = new byte[1024];
			while (true) {
				read = is.read(tempBuff, 0, tempBuff.length);
				if (read == -1) {
					break;
				}

				bos.write(tempBuff, 0, read);
			}

			bos.close();
			return bos.toByteArray();
			} finally {
				is.close();
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		return null;
	}

	/**
	 * Matches by suffix only, so both "txt" and "book.txt" pass; type must not be null.
	 */
	public static boolean isSupportedFormat(String type) {
		return (type.endsWith("txt")
				|| type.endsWith("pdf")
				|| type.endsWith("epub") || type
					.endsWith("umd"));
	}

	/**
	 * Decodes an image file so that both sides are at most 200 pixels, and throws IOException if
	 * the file is missing. A first bounds-only pass reads the size, then the loop finds the
	 * smallest shift that fits: a 1000x600 image needs scale 3 (125x75), which gives inSampleSize
	 * 8.
	 */
	public static Bitmap decodeSampledBitmap(String pathName) throws IOException {
		File file = new File(pathName);
		if (!file.exists()) {
			throw new IOException("文件不存在！");
		}

		InputStream is = new FileInputStream(file);
		Bitmap bitmap;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, opt);
		is.close();

		// 缩小到宽高都不超过200
		int scale = 0;
		while (true) {
			if ((opt.outWidth >> scale) <= 200 && (opt.outHeight >> scale) <= 200) {
				break;
			}

			scale += 1;
		}

		is = new FileInputStream(file);
		opt.inSampleSize = (int) Math.pow(2, scale);
		opt.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeStream(is, null, opt);
		is.close();
		return bitmap;
	}

	/**
	 * True only for books whose status is "import" in any case and whose file exists in none of
	 * three places: the book's url, the per-book directory plus the book name, and the download
	 * path plus the book name.
	 */
	private boolean isImportPending(BookListItem book) {
		String dir = AppStoragePaths.getBookDirFor(book.bookId);
		String path = BookSender.getBookFilePath(book);
		File fileDir = new File(dir + book.name);
		File filePath = new File(path + book.name);
		File sdCard = new File(book.url);
		if (!sdCard.exists() && !fileDir.exists() && !filePath.exists()) {
			if (book.bookStatus.equalsIgnoreCase("import")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSerializedBook(BookListItem book) {
		if (book.bookStatus.equalsIgnoreCase("CM_SERIALIZED")) {
			return true;
		}
		return false;
	}

	/**
	 * Same suffix test as isSupportedFormat, applied to the book's url, which must not be null.
	 */
	public static boolean isSupportedUrl(BookListItem book) {
		return (book.url.endsWith("txt")
				|| book.url.endsWith("pdf")
				|| book.url.endsWith("epub") || book.url
					.endsWith("umd"));
	}

	public static boolean isInShelf(BookListItem book) {
		return bookStore.hasBook(ReadingJoyApp.iydSysApp,
				book.bookId, UserSession.getUSER())
				|| bookRecord.hasBook(ReadingJoyApp.iydSysApp,
						book.bookId, UserSession.getUSER());
	}

	/**
	 * Offers to download the book first; confirming in SendConfirmDialog starts the download.
	 */
	private void showDownloadPrompt(BookListItem book) {
		String message = "图书《" + book.name + "》未下载，下载后才能赠送好友，现在下载？";
		new SendConfirmDialog(this, mContext, anchorView, "提示", message, false, false,
				"", book).show(0);
	}

	public static String getBookFilePath(BookListItem book) {
		BookDownloader downloader = new BookDownloader();
		return downloader.getBookDownloadPath(book.bookId, 0);
	}

	public void send(BookListItem book) {
		// Any one of the three tests admits the book; only then is the missing-import case sent to
		// the download prompt instead of the share popup.
		if (isInShelf(book) || isSupportedUrl(book) || isSerializedBook(book)) {
			if (isImportPending(book)) {
				showDownloadPrompt(book);
			} else {
				showSendPopup(book);
			}
		} else {
			ToastUtil.makeText("对不起，暂不支持发送此格式", Toast.LENGTH_SHORT).show();
		}
	}

	public void showSendPopup(BookListItem book) {
		BookSharePopup sendPopup = new BookSharePopup(mContext, book);
		sendPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

}
