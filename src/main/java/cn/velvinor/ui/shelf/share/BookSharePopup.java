/*
 * Shows a bottom popup that sends one book either to WeChat through the WeChat SDK or by email
 * through a mail app. The click listeners start worker threads that call shareToWeChat or
 * shareByEmail. Those paths post result codes to the shared handler, which closes the progress
 * dialog and shows toasts. Both paths send the real book file when BookSender.isSupportedUrl
 * accepts the book, and otherwise send a small generated descriptor. The popup must be built on a
 * thread with a Looper, because its handler is created there and the workers post back through it.
 */
package cn.velvinor.ui.shelf.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.ui.ProgressDialog2;
import cn.velvinor.user.UserSession;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

class BookSharePopup extends PopupWindow
{
    /**
     * Shown by the click listeners before work starts, and dismissed by ShareResultHandler for
     * codes 0, 1, 3 and 4.
     */
    Dialog progressDialog = null;
    private Context mContext = null;
    /**
     * Bound to the Looper of the thread that runs the constructor, so codes posted from worker
     * threads are handled on that thread.
     */
    Handler handler;
    /**
     * Used in the email subject, in the email body placeholder and in the WeChat description.
     */
    private String appName;

    /**
     * paramContext is cast to Activity below, so passing any other Context throws
     * ClassCastException.
     */
    BookSharePopup(Context paramContext, BookListItem book)
    {
        super(paramContext);
        handler = new ShareResultHandler(this);
        this.mContext = paramContext;
        this.appName = paramContext.getResources().getString(R.string.app_name);
        LayoutInflater inflater = (LayoutInflater)paramContext.getSystemService("layout_inflater");
        View localView = inflater.inflate(R.layout.popup_book_share_layout, null);
        progressDialog = ProgressDialog2.createSimple(paramContext, "正在发送...");
        setContentView(localView);
        ((Button) localView.findViewById(R.id.cancle)).setOnClickListener(new CloseClickListener(this));
        ((ImageView) localView.findViewById(R.id.share_weixin)).setOnClickListener(new WeChatClickListener(this, book));
        ((ImageView) localView.findViewById(R.id.send_email)).setOnClickListener(new EmailClickListener(this, book, paramContext));

        Activity activity = (Activity)paramContext;
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();
        setContentView(localView);
        // A width of -1 is MATCH_PARENT, so the popup spans the screen; its height is fixed at
        // 225dp converted to pixels.
        setWidth(-1);
        setHeight(DensityUtil.dipToPx(this.mContext,225.0F));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The background is a fully transparent ColorDrawable; on older platforms PopupWindow only
        // dismisses on an outside touch when a background is set.
        ColorDrawable localColorDrawable = new ColorDrawable(0);
        setBackgroundDrawable(localColorDrawable);
    }

    /**
     * Builds the WeChat thumbnail. An icon that is neither a local file nor an http URL gets the
     * default cover. A local file over 32768 bytes is decoded with sampling and re-encoded as PNG,
     * and becomes null if the PNG is still over 32768. For example, a 50,000-byte icon that
     * re-encodes to 40,000 bytes gives a null thumbnail. Any other icon is read raw through
     * BookSender.getBytes.
     */
    private byte[] getThumbData(BookListItem book)
            throws IOException
    {
        byte[] arrayOfByte = null;
        File localFile = new File(book.icon);
        if ((!localFile.exists()) && (!book.icon.startsWith("http")))
        {
            arrayOfByte = getDefaultCoverBytes();
        } else if (localFile.length() > 32768L){
            Bitmap localBitmap = BookSender.decodeSampledBitmap(localFile.getAbsolutePath());
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
            arrayOfByte = localByteArrayOutputStream.toByteArray();
            if (arrayOfByte.length > 32768) {
                arrayOfByte = null;
            }
        } else {
            arrayOfByte = BookSender.getBytes(book.icon);
        }
        return arrayOfByte;
    }

    /**
     * Returns url when that file exists. For status "import" (case-insensitive), an epub uses
     * BookSender's path with the name appended unless it already ends with it, and other imports
     * use the book directory for bookId plus the name. Any other book returns url even when the
     * file is missing.
     */
    private String getBookFilePath(BookListItem paramReadingJoyBook)
    {
        if (new File(paramReadingJoyBook.url).exists()) {
            return paramReadingJoyBook.url;
        } else if (paramReadingJoyBook.bookStatus.equalsIgnoreCase("import")) {
            // Matches the suffix without a dot, so any url ending in "epub" counts.
            if (paramReadingJoyBook.url.endsWith("epub")) {
                String filePath = BookSender.getBookFilePath(paramReadingJoyBook);
                if (!filePath.endsWith(paramReadingJoyBook.name)) {
                    filePath = filePath + paramReadingJoyBook.name;
                }
                return filePath;
            } else {
                return AppStoragePaths.getBookDirFor(paramReadingJoyBook.bookId) + paramReadingJoyBook.name;
            }
        } else {
            return paramReadingJoyBook.url;
        }
    }

    /**
     * Adds EXTRA_STREAM to the given intent and returns that same intent. A supported book
     * attaches its real file. Otherwise a descriptor named name plus ".iyd2" (serialized) or
     * ".iyde" is written into booksDir. If writing fails, the intent goes out with no attachment.
     */
    private Intent attachBookFile(BookListItem book, Intent paramIntent)
    {
        if (BookSender.isSupportedUrl(book))
        {
            String filePath = getBookFilePath(book);
            paramIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(filePath)));
        } else {
            String fileName = isSerialized(book) ?
                    AppStoragePaths.booksDir + book.name + ".iyd2" :
                    AppStoragePaths.booksDir + book.name + ".iyde";
            File bookFile = writeBookFile(book, fileName);
            if (null != bookFile) {
                paramIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(bookFile));
            }
        }
        return paramIntent;
    }

    /**
     * Replaces any existing file at the path with UTF-8 content. A serialized book gets
     * CmBookSender's send info; any other book gets WxBookInfo JSON holding userId, the name
     * stored in uploadUrl, and bookId. Any exception is printed and makes the result null.
     */
    private File writeBookFile(BookListItem book, String paramString)
    {
        File localFile = new File(paramString);
        if (localFile.exists()) {
            localFile.delete();
        }
        try
        {
            localFile.createNewFile();
            FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
            if (isSerialized(book)) {
                String sendInfo = CmBookSender.getSendInfo(book.bookId);
                localFileOutputStream.write(sendInfo.getBytes("UTF-8"), 0, sendInfo.getBytes().length);
            } else {
                WxBookInfo wxBookInfo = new WxBookInfo();
                wxBookInfo.userId = UserSession.getUSER();
                wxBookInfo.uploadUrl = book.name;
                wxBookInfo.bookId = book.bookId;
                String json = new Gson().toJson(wxBookInfo);
                localFileOutputStream.write(json.getBytes("UTF-8"), 0, json.getBytes().length);
            }
            localFileOutputStream.close();
        }
        catch (Exception localException) {
            localException.printStackTrace();
            localFile = null;
        }
        return localFile;
    }

    /**
     * The intent arrives already pinned to one mail package by shareByEmail. The body is the HTML
     * template rendered through Html.fromHtml.
     */
    private void sendEmail(BookListItem book, Context paramContext, Intent paramIntent)
    {
        Intent localIntent = attachBookFile(book, paramIntent);
        localIntent.putExtra("android.intent.extra.SUBJECT", "《" + book.name + "》--来自" + this.appName);
        localIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml(buildEmailBody(book).toString()));
        paramContext.startActivity(Intent.createChooser(localIntent, "Mail Chooser"));
    }

    /**
     * Strips only when there is exactly one dot: "book.epub" gives "book", but "a.b.epub" is
     * unchanged. "book." is also unchanged, since split drops the trailing empty part and leaves
     * one element.
     */
    public static String stripFileExtension(String paramString)
    {
        String[] arrayOfString = paramString.split("\\.");
        if (arrayOfString.length == 2) {
            paramString = arrayOfString[0];
        }
        return paramString;
    }

    /**
     * bookStatus must be non-null; the match ignores case.
     */
    private boolean isSerialized(BookListItem paramReadingJoyBook)
    {
        return paramReadingJoyBook.bookStatus.equalsIgnoreCase("CM_SERIALIZED");
    }

    /**
     * Draws cover_default at its intrinsic size onto a new bitmap and encodes it as PNG at quality
     * 100; unlike other icons, this result has no 32 KB check.
     */
    private byte[] getDefaultCoverBytes()
    {
        Drawable localDrawable = mContext.getResources().getDrawable(R.drawable.cover_default);
        // Opacity -1 is PixelFormat.OPAQUE, so opaque drawables use RGB_565 and all others use
        // ARGB_8888 to keep alpha.
        Bitmap localBitmap = Bitmap.createBitmap(localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight(),
                localDrawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);
        localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
        localDrawable.draw(localCanvas);
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
        return localByteArrayOutputStream.toByteArray();
    }

    /**
     * Reads the asset BookSendEmailContent.html line by line and joins the lines with no
     * separators. On an IOException it returns whatever was read so far, which may be empty.
     */
    private StringBuilder buildEmailBody(BookListItem book)
    {
        StringBuilder localStringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try
        {
            AssetManager localAssetManager = this.mContext.getAssets();
            InputStream localInputStream = localAssetManager.open("BookSendEmailContent.html");
            InputStreamReader localInputStreamReader = new InputStreamReader(localInputStream);
            reader = new BufferedReader(localInputStreamReader);
            String line = null;

            while ((line = reader.readLine()) != null)
            {
                // A plain substring replace, so every "bookname" in the line becomes 《name》.
                if (line.contains("bookname"))
                {
                    line.trim();
                    line = line.replace("bookname", "《" + book.name + "》");
                }
                if (line.contains("{app_name}"))
                {
                    line.trim();
                    line = line.replace("{app_name}", this.appName);
                }
                localStringBuilder.append(line);
            }
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
        }
        finally
        {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        return localStringBuilder;
    }

    /**
     * Runs on a worker thread and posts one code: 4 when WeChat is not installed, 3 when the file
     * path is over the size limit, 0 after sendReq, and 1 on any exception. WeChatShareTask then
     * posts another 0 after this returns.
     */
    final void shareToWeChat(BookListItem book)
    {
        try {
            IWXAPI mWXApi = WXAPIFactory.createWXAPI(ReadingJoyApp.iydSysApp, "YOUR_WECHAT_APP_ID", true);
            if (!mWXApi.isWXAppInstalled()) {
                handler.sendEmptyMessage(4);
            } else {
                WXAppExtendObject wxExtend = new WXAppExtendObject();
                WXMediaMessage wxMsg = new WXMediaMessage();
                // Checked in order: a supported url sends a file path, a serialized book sends
                // UTF-8 send-info bytes, and an in-shelf book sends no data.
                if (BookSender.isSupportedUrl(book)) {
                    wxExtend.filePath = getBookFilePath(book);
                } else if (BookSender.isSerializedBook(book)) {
                    wxExtend.fileData = CmBookSender.getSendInfo(book.bookId).getBytes("UTF-8");
                } else if (BookSender.isInShelf(book))
                    wxExtend.fileData = null;
                wxMsg.title = stripFileExtension(book.name);
                // May be null when the re-encoded icon exceeds 32768 bytes.
                wxMsg.thumbData = getThumbData(book);
                // 10485760 is 10 × 1024 × 1024. Only filePath payloads are size-checked; fileData
                // is not.
                if ((!TextUtils.isEmpty(wxExtend.filePath)) && (new File(wxExtend.filePath).length() > 10485760L)) {
                    handler.sendEmptyMessage(3);
                } else {
                    WxBookInfo localWxBookInfo = buildShareInfo(book);
                    wxExtend.extInfo = new Gson().toJson(localWxBookInfo);
                    wxMsg.mediaObject = wxExtend;
                    wxMsg.description = ("需要最新版"  + this.appName + "打开");
                    SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
                    // The current millisecond time gives each request its own transaction id.
                    wxReq.transaction = String.valueOf(System.currentTimeMillis());
                    wxReq.message = wxMsg;
                    // Scene 0 is the SDK's chat session scene.
                    wxReq.scene = 0;
                    mWXApi.sendReq(wxReq);
                    handler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * A supported url yields the text after its last dot, so "dir/a.b.epub" gives "epub", and a
     * url with no dot yields the whole url. A serialized book gives "cmbook", an in-shelf book
     * gives "iyde", and anything else gives "".
     */
    private String getBookFormat(BookListItem paramReadingJoyBook)
    {
        String format = "";
        if (BookSender.isSupportedUrl(paramReadingJoyBook))
        {
            String[] arrayOfString = paramReadingJoyBook.url.split("\\.");
            format = arrayOfString[(-1 + arrayOfString.length)];
        }
        else if (BookSender.isSerializedBook(paramReadingJoyBook))
        {
            format = "cmbook";
        }
        else if (BookSender.isInShelf(paramReadingJoyBook))
        {
            format = "iyde";
        }
        return format;
    }

    /**
     * Carried as JSON in the WeChat extInfo field; the format comes from getBookFormat and the
     * user from UserSession.
     */
    private WxBookInfo buildShareInfo(BookListItem paramReadingJoyBook)
    {
        WxBookInfo localWxBookInfo = new WxBookInfo();
        localWxBookInfo.wxBookID = paramReadingJoyBook.bookId;
        localWxBookInfo.wxBookName = paramReadingJoyBook.name;
        localWxBookInfo.wxBookFormat = getBookFormat(paramReadingJoyBook);
        localWxBookInfo.wxBookOrigin = paramReadingJoyBook.bookStatus;
        localWxBookInfo.wxBookUrl = paramReadingJoyBook.url;
        localWxBookInfo.userId = UserSession.getUSER();
        return localWxBookInfo;
    }

    /**
     * Picks the first message/rfc822 handler whose package name or activity name contains "mail",
     * ignoring case, pins the intent to it and sends. When no handler matches, it returns without
     * sending, and EmailShareTask still posts code 0.
     */
    public void shareByEmail(BookListItem book, Context context)
    {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("message/rfc822");
        List<ResolveInfo> resInfos = this.mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            // Only send when a mail client is found
            for (ResolveInfo info: resInfos) {
                if ((info.activityInfo.packageName.toLowerCase().contains("mail")) ||
                        (info.activityInfo.name.toLowerCase().contains("mail"))) {
                    shareIntent.setPackage(info.activityInfo.packageName);
                    sendEmail(book, context, shareIntent);
                    return;
                }
            }
        }
    }
}
