/*
 * Implements the reader callback hooks for the web reader activity. It draws header and footer
 * info and the loading text, builds page style and background from stored settings, reads possibly
 * encrypted book files, and saves notes and auto-saved progress. Storage depends on the activity's
 * workDir: value 1 routes notes to NoteDatabase and book lookups to BookDao2, and any other value
 * routes them to NoteStore and BookDao. Download requests pass checks on the current mark and book
 * ownership, then register a listener in the activity's download map and start the download
 * service. UI-thread work is handed to small Runnable classes through runOnUiThread.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.BitmapPool;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderConfig;
import cn.velvinor.provider.sync.BookDao;
import cn.velvinor.provider.sync.BookDao2;
import cn.velvinor.provider.sync.NoteDatabase;
import cn.velvinor.provider.sync.NoteStore;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserSession;
import cn.velvinor.webreader.menu.ReaderTheme;
import cn.velvinor.webreader.menu.BrightnessHelper;
import cn.velvinor.webreader.menu.DisplaySettings;
import cn.velvinor.webreader.menu.FeedbackFragment;
import cn.velvinor.webreader.menu.FontSettingsFragment;
import cn.velvinor.webreader.menu.ReaderMenuFragment;
import cn.velvinor.webreader.menu.ReaderSettingsFragment;
import cn.velvinor.webreader.menu.style.TextStyle;
import cn.velvinor.webreader.reader.BackgroundImage;
import cn.velvinor.webreader.reader.BackgroundStyle;
import cn.velvinor.webreader.reader.ChapterInfo2;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.PageLayout;
import cn.velvinor.webreader.reader.PageStyle;
import cn.velvinor.webreader.reader.ReaderCallback;
import cn.velvinor.webreader.reader.ReaderInfo;
import cn.velvinor.webreader.reader.ReaderLog;
import cn.velvinor.pullview.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WebReaderActivity 的阅读器回调实现
 */
public class WebReaderUiController extends ReaderCallback
{
	/**
	 * Set once by the constructor; the callbacks read its readerView, workDir, bookId,
	 * progressView and download map through this reference.
	 */
	WebReaderActivity readerActivity;
	/**
	 * Both sizes are converted from dp to pixels once in the constructor: 20 dp for the loading
	 * message and 14 dp for header and footer text.
	 */
	private float loadingTextSize;
	private float infoTextSize;
	/**
	 * Paints are reused on every draw call, and their color, size and alignment are set again each
	 * time before drawing.
	 */
	private Paint loadingPaint = new Paint();
	private Paint infoPaint = new Paint();
	private PageInfoDrawer pageInfoDrawer;
	public WebReaderUiController(WebReaderActivity readerActivity){
		this.readerActivity = readerActivity;
		loadingTextSize= DensityUtil.dipToPx(readerActivity, 20.0F);
		infoTextSize = DensityUtil.dipToPx(readerActivity, 14.0F);

		pageInfoDrawer = new PageInfoDrawer(readerActivity);
	}

	/**
	 * Draws the chapter title and chapter position at the top and the page number at the bottom,
	 * each gated by a DisplaySettings switch; while isSeekingImage is true, a paginating label
	 * replaces the page number.
	 */
	@Override
	public void drawPageInfo(Canvas canvas,ReaderInfo readerInfo,boolean isSeekingImage){
		float density = readerActivity.getResources().getDisplayMetrics().density;
		int width = readerActivity.readerView.getWidth();
		int height = readerActivity.readerView.getHeight();
		// The bottom baseline sits 8 dp above the view's bottom edge, e.g. density 2.0 and height
		// 1000 give 1000 - 16 = 984.
		int red = (int)(density*8.0F);
		int marginBottom = height - red;
		//绘图 画笔 
		infoPaint.setAntiAlias(true);
		//文字
		int textColor;
		// Mode 0 reads the header and footer color from stored config and falls back to a color
		// resource; any other mode uses a fixed constant.
		if(WebReaderActivity.getReaderMode()==0) {
			textColor = ReadingJoyApp.iydSysConfig.getInt(
					"Reader_HFColor",
					readerActivity.getResources().getColor(2131296263));
		}
			else{
				textColor = 0x11999999;
			}
		infoPaint.setColor(textColor);
		// setAlpha replaces the alpha of whichever color was chosen, so both branches draw at
		// alpha 100 of 255.
		infoPaint.setAlpha(100);
		//文字大小
		infoPaint.setTextSize(infoTextSize);	
		//显示当前章节标题
		infoPaint.setTextAlign(Align.LEFT);
		//1. 显示当前章节标题
		if(DisplaySettings.isChapterTitleShown()&&readerInfo.getPageIndex()>0){
			ChapterInfo2 chapterInfo = readerActivity.readerView.getChapterInfo(readerInfo.getChapterId());
			if(chapterInfo!=null){
				String chapterTitle = chapterInfo.title;
				String chapterStr = chapterInfo.order+" / "+chapterInfo.count+"章";
				int chapterTitleFontWidth = (int)infoPaint.measureText(chapterTitle);
				int chapterTagFontWidth = (int)infoPaint.measureText(chapterStr);
				String  strNew=null;
				//章节信息太长时候处理：先截取再显示
				if(chapterTitleFontWidth>width-3*infoTextSize -chapterTagFontWidth){
					strNew = chapterTitle.substring(0, (int)((width-3*infoTextSize -chapterTagFontWidth)/infoTextSize));
					strNew = strNew+"...";
				}else{
					strNew =chapterTitle;
				}
				// The title starts one text size in from the left edge, and its baseline sits one
				// text size plus 6 dp below the top.
				canvas.drawText(strNew, infoTextSize, infoTextSize + DensityUtil.dipToPx(readerActivity, 6.0F), infoPaint);
				//2.显示进度 
				infoPaint.setTextAlign(Align.RIGHT);
				if(readerInfo.getPageIndex()>0 && chapterInfo!=null)
				canvas.drawText(chapterStr, width - infoTextSize, infoTextSize + DensityUtil.dipToPx(readerActivity, 6.0F),infoPaint);
			}
		}
		// Page numbers are shown 1-based, e.g. page index 4 of 20 prints "5 / 20页".
		if(DisplaySettings.isPageNumberShown()){
			infoPaint.setTextAlign(Align.RIGHT);
			if(!isSeekingImage){
				//页码（当前页和总页数）
				canvas.drawText(String.valueOf(readerInfo.getPageIndex()+1)+" / "+ readerInfo.getPageCount()+"页", width - infoTextSize, marginBottom,infoPaint);
			}else{
				canvas.drawText("分页中", width - infoTextSize, marginBottom,infoPaint);
			}
			// PageInfoDrawer draws with the same text color, and it runs only when page numbers
			// are shown.
			pageInfoDrawer.draw(canvas,textColor);
		}
	}
	
	/**
	 * Treats the gesture distance as a brightness delta. For example, current brightness 30 with
	 * moveDistance -25 gives 5, which is raised to the floor of 10 before it is applied; only the
	 * lower bound is enforced here.
	 */
	@Override
	public void adjustProgress(int moveDistance){
		//亮度 最低 10
		int mMinScreenBrightness = 10;
		int currentLumi = BrightnessHelper.getWindowBrightness(readerActivity);
		int lumi= currentLumi+moveDistance;
		if (lumi<mMinScreenBrightness) {
			lumi = mMinScreenBrightness;
		}
		//重新设置亮度
		ReaderLog.d("moveDistance="+moveDistance+"   percent="+lumi);
		BrightnessHelper.applyBrightness(lumi,readerActivity);
	}

	/**
	 * Centers the loading message in the reader view. Nothing is drawn until readerView exists,
	 * and the color comes from the same resource used as the header fallback.
	 */
	@Override
	public void drawLoadingText(Canvas canvas){
		if(loadingPaint!=null) {
			loadingPaint.setAntiAlias(true);
			loadingPaint.setColor(readerActivity.getResources().getColor(2131296263));
			loadingPaint.setTextSize(loadingTextSize);
			loadingPaint.setTextAlign(Align.CENTER);
			if (readerActivity != null) {
				if (readerActivity.readerView != null) {
					int x = readerActivity.readerView.getWidth() / 2;
					int y = readerActivity.readerView.getHeight() / 2;
					canvas.drawText("载入中，请稍候...", x, y, loadingPaint);
				}
			}
		}
	}

	@Override
	public String readDecryptedFile(String path){
		File file = new File(path);
		DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.iydSysApp);
		String mPwdFilePath = "";
		if(readerActivity.workDir == 1){
			mPwdFilePath = AppStoragePaths.getEpubBookPath(readerActivity.bookId)+"password.txt";
		}else{
			mPwdFilePath = AppStoragePaths.getEpubBookPath(readerActivity.bookId)+"password.txt";
		}
		final XorCipher cipher = new XorCipher(ReadingJoyApp.iydSysApp,mPwdFilePath);
		return  file.exists()?new String(deviceInfo.decrypt(cipher, FileUtils.readBytes(file),1)):FileUtils.readText(path);
	}

	@Override
	public PageLayout createPageLayout(int width,int height){
		// Page buffers come from BitmapPool, sized to the requested width and height.
		return BitmapPool.obtain(width, height);
	}

	@Override
	public void dispatchTouch(MotionEvent event){
		readerActivity.onReaderTouch(event);
	}

	@Override
	public void popNoteEdit(String data){
		readerActivity.showNoteEditor(data);
	}

	@Override
	public void openImage(String url){
		Bundle bundle = new Bundle();
		bundle.putString("imgPath", url.substring(7));
		readerActivity.showIydFragment(ZoomImageView.class, "fragment_reader_imageview", true, bundle);
	}

	@Override
	public void saveNote(ReaderInfo readerInfo){
		try {
			if(getWorkDir()==1){
				if(!NoteDatabase.getInstance().hasNote(readerInfo)){
					NoteDatabase.getInstance().saveNote(readerInfo, NoteType.NOTE);
				}
			}else{
				if (!NoteStore.getInstance().hasNote(readerInfo)) {
					NoteStore.getInstance().saveNote(readerInfo, NoteType.NOTE, true);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
		@Override
		public void autoSaveProgress(){
			ReaderInfo readerInfo =readerActivity.readerView.getCurrentMark();
			if(readerInfo!=null){
				if(getWorkDir()==1){
					NoteDatabase.getInstance().saveNote(readerInfo, NoteType.AUTO);
				}else{
					NoteStore.getInstance().saveNote(readerInfo, NoteType.AUTO, true);
				}
			}
		}

		@Override
		public String getNotesJson(String id){
			if(readerActivity.readerView==null)
				return "";
			Cursor cursor =null;
			String[] args={readerActivity.readerView.getCurrentId(),id};
			JSONArray ja=new JSONArray();
			try {
				if(getWorkDir()==1){
					cursor =NoteDatabase.getInstance().queryNotesByChapter(readerActivity.readerView.getCurrentId(), id);
					ReaderLog.d("args="+args[0]+args[1]);
					if(cursor!=null){
						// The do/while reads a row before any move, so the cursor must already be
						// positioned on its first row when the query returns it.
						do{
							JSONObject jo=new JSONObject();
							jo.put("start", cursor.getInt(cursor.getColumnIndex("_note_start")));
							jo.put("end", cursor.getInt(cursor.getColumnIndex("_note_end")));
							jo.put("operateId", cursor.getString(cursor.getColumnIndex("_note_operateid")));
							jo.put("note", cursor.getString(cursor.getColumnIndex("_note")));
							jo.put("color", cursor.getString(cursor.getColumnIndex("_note_color")));
							jo.put("richKeywords", cursor.getString(cursor.getColumnIndex("_rich_keyword")));
							ja.put(jo);
						}while(cursor.moveToNext());
						cursor.close();
					}
				}else{
					cursor =NoteStore.getInstance().queryNotesByChapter(readerActivity.readerView.getCurrentId(), id);
					ReaderLog.d("args="+args[0]+args[1]);
					if(cursor!=null){
						do{
							JSONObject jo=new JSONObject();
							jo.put("start", cursor.getInt(cursor.getColumnIndex("_note_start")));
							jo.put("end", cursor.getInt(cursor.getColumnIndex("_note_end")));
							jo.put("operateId", cursor.getString(cursor.getColumnIndex("_note_operateid")));
							jo.put("note", cursor.getString(cursor.getColumnIndex("_note")));
							jo.put("color", cursor.getString(cursor.getColumnIndex("_note_color")));
							jo.put("richKeywords", cursor.getString(cursor.getColumnIndex("_rich_keyword")));
							ja.put(jo);
						}while(cursor.moveToNext());
						cursor.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
			}
			ReaderLog.d("ja="+ja);
			return ja.toString();
		}

	
	
	@Override
	public void showErrorAndExit(String message){
		try {
			readerActivity.runOnUiThread(new LogAndToastTask(this, message));
			readerActivity.readerView.postDelayed(new ErrorExitRunnable(this), 3000L);
			readerActivity.finish();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void delNote(String deleteNoteJson){
		ReaderLog.d("jsonArray="+deleteNoteJson);
		if(getWorkDir()==1){
				try {
					JSONArray jsonArray = new JSONArray(deleteNoteJson);
					for (int i=0;i<jsonArray.length();i++) {
						JSONObject jo = (JSONObject) jsonArray.get(i);
						String id = jo.getString("operateId");
						NoteDatabase.getInstance().deleteNoteByOperate(id);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}

		}else{
			try {
				JSONArray jsonArray=new JSONArray(deleteNoteJson);
				for (int i=0;i<jsonArray.length();i++) {
					JSONObject jo = (JSONObject) jsonArray.get(i);
					String id = jo.getString("operateId");
					NoteStore.getInstance().deleteNoteImpl(id, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    public ReaderInfo loadReadingProgress(String bookId){
		ReaderInfo readerInfo=null;
        Cursor cursor =null;
		if(getWorkDir()==1){
	        try {
				cursor =NoteDatabase.getInstance().queryAutoSaveByBook(bookId);
				if(cursor!=null){
					// In this branch the book id comes from the argument, and an empty cursor
					// still yields an info that holds only that id; the other branch reads book_id
					// from each row.
					ReaderInfo info=new ReaderInfo();
					info.setBookId(bookId);
					if(cursor.moveToFirst()){
						do{
							info.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
							info.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
						}while(cursor.moveToNext());
					}
					cursor.close();
					readerInfo=info;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
			}
		}else{
			try {
				cursor=NoteStore.getInstance().queryAutoSaveByBook(bookId);
				if(cursor!=null){
					ReaderInfo info = new ReaderInfo();
					cursor.moveToFirst();
					do{
						info.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
						info.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
						info.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));

					}while(cursor.moveToNext());
					cursor.close();
					readerInfo=info;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
			}
		}
        return readerInfo;
    }

    @Override
    public String normalizePath(String uri){
        return uri;
    }

	@Override
	public void onReaderPrepared(Canvas canvas){
		hideLoading();
		readerActivity.progressView.setVisibility(View.GONE);
	}

    @Override
    public void onChapterSelected(String chapterId){
        if(readerActivity!=null && readerActivity.readerView!=null){
            String bookId =readerActivity.readerView.getCurrentMark().getBookId();
            checkAndSyncBook(bookId,chapterId);
            super.onChapterSelected(chapterId);
        }

    }

	/**
	 * Looks up the book for the current user through the workDir-selected DAO. A PingThread starts
	 * only for a found book whose status is neither "import" nor "本机" (this device); a missing
	 * book starts nothing.
	 */
	private void checkAndSyncBook(String bookId,String chapterId){
		BookListItem bookListItem=null;
		if(getWorkDir()==1){
			BookDao2 bookDao2 = new BookDao2();
			bookListItem = bookDao2.queryBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
		}else{
			BookDao bookDao = new BookDao();
			bookListItem = bookDao.queryBook(ReadingJoyApp.iydSysApp, bookId, UserSession.getUSER());
		}
		if(bookListItem!=null && !"import".equals(bookListItem.bookStatus) && !"本机".equals(bookListItem.bookStatus)){
			PingThread pingThread = new PingThread(this);
			pingThread.start();
		}
	}

    @Override
    public void onDownloadRequested(){
		ReaderInfo reader=readerActivity.readerView.getCurrentMark();
		if(reader==null){
			ToastUtil.makeText(readerActivity.getString(2131362057), 0).show();
			return;
		}
		String downloadBookId=reader.getBookId();
				boolean isLegalAccess=false;
				if(readerActivity.workDir==1){
					BookDao2 bookDao2 = new BookDao2();
					isLegalAccess = bookDao2.hasBook(readerActivity, downloadBookId, UserSession.getUSER());
				}else{
					BookDao bookDao = new BookDao();
					isLegalAccess = bookDao.hasBook(readerActivity, downloadBookId, UserSession.getUSER());
				}
				if(reader==null || reader.getBookId().contains("/") || !isLegalAccess){
					ToastUtil.makeText(readerActivity.getString(2131362057), 0).show();
					return;
				}
				//判断当前存储模式是否可用
				if(!AppStoragePaths.isAvailable()){
					ToastUtil.makeText(2131362142, 0).show();
				}else if(BookDownLoadUtil.containsNotification(downloadBookId)){
					ToastUtil.makeText(2131362546, 0).show();
				}else if(BookDownLoadUtil.isDownloading(downloadBookId)){
					//判断是否已经在下载
					readerActivity.showGetNetDataDialog(downloadBookId);
					readerActivity.mDownloadHashMap.put(downloadBookId,new SyncStatusListener(this, reader));
				}else{
					// Only on this path is a DownloadProgressListener registered under the book
					// id, and the download service is started for the mark's chapter.
					readerActivity.showLoadingDialog(readerActivity.getString(2131362071), downloadBookId);
					//启动下载并登记下载监听
					readerActivity.mDownloadHashMap.put(downloadBookId, new DownloadProgressListener(this, reader, downloadBookId));

					startBookDownload(reader.getBookId(), reader.getChapterId());
				}

    }

	/**
	 * Checks isDownloading itself instead of relying on the caller, and for a running download
	 * only posts ToastRunnable. Otherwise it starts BookDownloadService with a bundle carrying the
	 * book id, the chapter id, workDir and fixed flags.
	 */
	final void startBookDownload(String bookid,String chapterId){
		if(BookDownLoadUtil.isDownloading(bookid)){
			readerActivity.runOnUiThread(new ToastRunnable(this));
		}else{
			Bundle bun = new Bundle();
			bun.putString("bookid", bookid);
			bun.putString("chapterid", chapterId);
			bun.putBoolean("hidecanval", true);
			bun.putBoolean("reopen", true);
			bun.putString("confirmMode", "confirm");
			bun.putBoolean("updatechapter", true);/* 更新章节 */
			bun.putInt("work_dir",readerActivity.workDir);
			bun.putBoolean("isDownloadCurChapter",false);
			bun.putString("position","endpage");
			Intent intent=new Intent();
			intent.putExtras(bun);
			// The intent targets the service through the application context, while startService
			// is called on the activity.
			intent.setClass(ReadingJoyApp.iydSysApp, BookDownloadService.class);
		readerActivity.startService(intent);
		}
	}

	@Override
	public void onResumeReading(){
		super.onResumeReading();
		readerActivity.onReaderResumed();
	}

	@Override
	public void onReadingPaused(){

	}

    @Override
    public void showFirstPageToast(){
        ToastUtil.makeText("已到达第一页", 0).show();
    }

    @Override
    public void showFontTipsIfNeeded(Map fontMap){
        String bookId;
        if(fontMap==null || fontMap.size()==0){
            return;
        }
        final ArrayList<String> fontList = new ArrayList<String>();
        for(String key:(Set<String>) fontMap.keySet()){
           fontList.add((String) fontMap.get(key));
        }
        if(readerActivity!=null && readerActivity.currentBook!=null){
            bookId = readerActivity.currentBook.getBookId();
            if (bookId==null||bookId.equals("")){
                return;
            }
            boolean hasTip=ReadingJoyApp.iydSysConfig.getBoolean("webreader_FontTips"+bookId,false);
            if(hasTip){
                return;
            }
            new FontTipsThread(this, fontList).start();
        }
    }

	@Override
	public void dismissLoading(){
		readerActivity.runOnUiThread(new HideLoadingRunnable(this));
	}

	@Override
	public void onLoadingFinished(){
		dismissLoading();
		readerActivity.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading(){
		readerActivity.runOnUiThread(new ShowLoadingRunnable(this));
	}

	@Override
	public int getScreenBrightness(){
		return BrightnessHelper.getWindowBrightness(readerActivity);
	}

	@Override
	public BackgroundStyle createBackground(){
		BackgroundStyle background = new BackgroundStyle();
		if(WebReaderActivity.getReaderMode()==0) {
			int currBackId = ReadingJoyApp.iydSysConfig.getInt("backId", 1);
			switch (currBackId) {
				case 9:
					int customColor = ReadingJoyApp.iydSysConfig.getInt("bgColor", 0xffffffff);
					boolean hasCustomImage = ReadingJoyApp.iydSysConfig.getBoolean("isPicBg", false);
					if (hasCustomImage) {
						String path = findBackgroundImage();
						background.imagePath = path;
						int alpha = ReadingJoyApp.iydSysConfig.getInt("softenPercent", 80);
						background.softenPercent = alpha;
					} else {
						background.color = customColor;
					}
					break;
				default:
					// The id is used directly as an array index, so it must lie within
					// presetBackgrounds.
					background.presetBackground = ReaderTheme.presetBackgrounds[currBackId];
					break;
			}
		}
		else{
			background.color = ReaderMenuFragment.COLOR_NEAR_BLACK;
		}
		return background;
	}

	@Override
	public PageStyle createReaderStyle(){
		PageStyle renderStyle = new PageStyle();

		renderStyle.marginLeft = DisplaySettings.getMarginLeft(readerActivity);

		renderStyle.marginTop = DisplaySettings.getMarginTop(readerActivity);

		renderStyle.marginRight= DisplaySettings.getMarginRight(readerActivity);

		renderStyle.marginBottom= DisplaySettings.getMarginBottom(readerActivity);

		renderStyle.lineSpacing= DisplaySettings.getLineSpacing(readerActivity);

		renderStyle.paragraphSpacing= DisplaySettings.getParagraphSpacing(readerActivity);

		renderStyle.fontUrl = FontSettingsFragment.loadFontUrl();

		renderStyle.textZoom = getTextZoom();
		if(WebReaderActivity.getReaderMode()==0) {
			renderStyle.fontColor = ReadingJoyApp.iydSysConfig.getInt(
					"TextFontColor",
					-16777216);
			int currBackId = ReadingJoyApp.iydSysConfig.getInt("backId", 1);
			switch (currBackId) {
				case 9:
					int soft = ReadingJoyApp.iydSysConfig.getInt("softenPercent", 80);
					ReaderLog.d("soft=" + soft);
					int customColor = ReadingJoyApp.iydSysConfig.getInt("bgColor", 0xffffffff);
					boolean hasCustomImage = ReadingJoyApp.iydSysConfig.getBoolean("isPicBg", false);
					if (hasCustomImage) {
						String path = findBackgroundImage();
						renderStyle.background = new BackgroundImage(path, soft);
					} else {
						renderStyle.background = new BackgroundImage(customColor);
					}
					break;
				default:
					renderStyle.background = new BackgroundImage("file:///android_res/drawable/reader_bg" + currBackId + ".jpg", 0);
					break;
			}
		}
		else{
			renderStyle.background = new BackgroundImage(ReaderMenuFragment.COLOR_NEAR_BLACK);
			renderStyle.fontColor=ReaderMenuFragment.COLOR_DARK_GREEN;
		}
		return renderStyle;
	}

	/**
	 * Falls back to 0 when the activity reference is null, and 0 selects the NoteStore and BookDao
	 * branches in every caller.
	 */
	private int getWorkDir(){
	   if(readerActivity!=null){
		   return readerActivity.workDir;
	   }
	   return 0;
	}

	/**
	 * Levels 0 to 2 convert the small, medium or large TextStyle size into a zoom factor. Any
	 * other level reads the stored Reader_TextZoom, which defaults to the medium conversion.
	 */
	private float getTextZoom() {
		float zoom;
		switch(ReaderConfig.getTextSizeLevel()) {
			case 0:
				zoom = FontSettingsFragment.convertProgressToZoom(TextStyle.getSmall(readerActivity).textSize);
			    break;
			case 1:
			    zoom = FontSettingsFragment.convertProgressToZoom(TextStyle.getMedium(readerActivity).textSize);
			    break;
			case 2:
			    zoom = FontSettingsFragment.convertProgressToZoom(TextStyle.getLarge(readerActivity).textSize);
			    break;
			default:
			    zoom = ReadingJoyApp.iydSysConfig.getFloat("Reader_TextZoom",
						FontSettingsFragment.convertProgressToZoom(TextStyle.getMedium(readerActivity).textSize));
		} return zoom;
	} 
		
	/**
	 * Scans the directory that holds customBgImageFile and returns the first file in listing order
	 * whose name ends in "soft.png". If the parent is missing, listFiles returns null, or no file
	 * matches, the configured path itself is returned.
	 */
	private String findBackgroundImage() {
		File srcBackgroundDir = new File(AppStoragePaths.customBgImageFile).getParentFile();
		if(srcBackgroundDir!=null){
			File[] customBgImages = srcBackgroundDir.listFiles();
			if(customBgImages!=null){
				for(File f : customBgImages){
					if(f.getName().endsWith("soft.png")){
						return f.getAbsolutePath();
					}
				}
			}
		}
		return AppStoragePaths.customBgImageFile;
	}
	
	/**
	 * Opens FeedbackFragment under the tag "ReaderError" on the given activity, passing the font
	 * list and the style "webreader_FontTips". Nothing is shown when readerActivity is null.
	 */
	final void showFontTips(IydBaseActivity activity,ArrayList fontList){
		if(readerActivity!=null){
			Bundle bundle = new Bundle();
			bundle.putInt("currReader",1);
			bundle.putString("style","webreader_FontTips");
			bundle.putStringArrayList("fontlist",fontList);
			activity.showIydFragment(FeedbackFragment.class, "ReaderError", true, bundle);
		}
	}

}
