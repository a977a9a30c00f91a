/*
 * Receives calls and events from the note web view and routes them to the fragment. onJsCall
 * parses each JSON message and handles the native_call and huaxian apis itself: it sends note
 * details, restores chapter names and saves the note html. It then forwards the raw message to the
 * generic service bridge. Saving writes the html to a file and records it in the note database,
 * either by updating an edited note or by inserting a new one together with an add action. Page
 * progress toggles the web view's visibility, and while editing, taps near the bottom of the page
 * schedule a scroll.
 */
package cn.velvinor.webreader.ui;

import android.content.ContentValues;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.AppStoragePaths;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.provider.sync.NoteEditProvider;
import cn.velvinor.ui.ToastUtil;

import org.json.JSONObject;

class WebViewBridge implements IWebViewListener {
    final NoteEditorFragment fragment;

    WebViewBridge(NoteEditorFragment noteeditorfragment)
    {
        super();
        fragment = noteeditorfragment;
    }

    private void saveNote(JSONObject jsonobject)
    {
        String html = jsonobject.optString("data");
        if(html != null)
        {
            // One timestamp serves as the edit date and, for new notes, as part of the file name,
            // so the two always match.
            long now = System.currentTimeMillis();
            
             // Editing overwrites the note's existing html file in place and then only updates its
             // edit date. The row id is passed as a string.
             if(fragment.isEditNote){
            	
            	 if(FileUtils.writeFile(FileUtils.toBytes(html), fragment.editHtmlPath, false)){//文件保存成功。
            		 long updateCount = fragment.updateNoteEditDate(String.valueOf((new StringBuilder(String.valueOf(fragment.editId)).toString())), now);
            		 // A return of -1 from updateNoteEditDate means the database update failed.
            		 if(updateCount != -1)                //修改数据库中相应字段成功
            		 {
            	                // After success, a statistics report is sent with the negated
            	                // isBookCityBook value as the text true or false.
            	                ToastUtil.makeText("保存成功", Toast.LENGTH_SHORT).show();
            	                (new NoteSyncManager(ReadingJoyApp.iydSysApp)).reportStatistics(fragment.bookId, fragment.bookName, (new StringBuilder(String.valueOf(fragment.isBookCityBook ^ true))).toString());
            			 }else{//修改数据库中相应字段失败
            				 ToastUtil.makeText("保存失败", Toast.LENGTH_SHORT).show(); 
            			 } 
            	 }else{ //文件保存失败
            		 ToastUtil.makeText("保存失败", Toast.LENGTH_SHORT).show(); 
            		 
            	 }
            	
            } else{
            	 String file_path = "";
         		// Book-city notes put the bookId before the time in the file name: bookId 42 at
         		// time 1234 gives readerDir plus "421234.html". Other notes use the time alone.
         		if(fragment.isBookCityBook){
         			file_path = (new StringBuilder(String.valueOf(AppStoragePaths.readerDir)))
         	                .append(fragment.bookId).append(now).append(".").append("html").toString();
         		 }else{
         			file_path=(new StringBuilder(String.valueOf(AppStoragePaths.readerDir)))
         	                .append(now).append(".").append("html").toString();
         			
         		}            	
								
				if (FileUtils.writeFile(FileUtils.toBytes(html), file_path, false)) {// 文件保存成功。
					// 将数据插入数据库
					android.content.ContentValues contentvalues = new ContentValues();
					contentvalues.put("bookId", fragment.bookId);// 图书编号
					contentvalues.put("bookname", fragment.bookName);// 保存所含书籍的名字
					contentvalues.put("htmlPath", file_path);// 保存的对应文件的路径
					contentvalues.put("eidtDate", Long.valueOf(now));// 编辑的日期
					// Each new note gets a fresh client id from createUuid.
					contentvalues.put("clientId", NoteSyncUtils.createUuid());
					long insertId = NoteEditProvider.getInstance().insertNoteEdit(contentvalues);

					contentvalues.put("doAction", "add");// 添加动作
					if (insertId != -1)
						NoteEditProvider.getInstance().insertNoteEditAction(contentvalues);
					if (insertId != -1) {// 将数据插入成功
						ToastUtil.makeText("保存成功", Toast.LENGTH_SHORT).show();
						(new NoteSyncManager(ReadingJoyApp.iydSysApp)).reportStatistics(fragment.bookId,
								fragment.bookName,
								(new StringBuilder(String.valueOf(fragment.isBookCityBook ^ true)))
										.toString());
					} else {
						// 将数据插入数据库失败
						ToastUtil.makeText("保存失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					ToastUtil.makeText("保存失败", Toast.LENGTH_SHORT).show();
				}
				                        	
            }
            
            // This runs after either save outcome, so a confirm from the save prompt closes the
            // page even when saving failed.
            if(fragment.hasPendingAction)
            {
                fragment.hasPendingAction = false;
                fragment.finishPage();
            }
        }
    }

    public void onJsCall(WebView webview, String message)
    {
        try
        {
            // A parse error, or a missing apiName or handlerId, throws. The empty catch swallows
            // it, so such a message is neither handled nor forwarded.
            JSONObject jsonobject = new JSONObject(message);
            String apiName = jsonobject.getString("apiName");
            JSONObject params = jsonobject.optJSONObject("params");
            String handlerId = jsonobject.getString("handlerId");
            // view_to gets no local handling here. It is left entirely to the generic dispatch at
            // the end.
            if(apiName.equals("view_to") && params != null)
            {
                // view_to 只交给下面的通用分发处理
            } else
            if(apiName.equals("native_call") && params != null)
            {
                String appFunc = params.optString("appFunc");
                if("get_detailed_notes".equals(appFunc))
                {
                    // Detailed notes are sent back with handlerId only when a new note is being
                    // created, not when one is being edited.
                    if(!fragment.isEditNote)
                        fragment.sendDetailedNotes(handlerId);
                } else
                if("js_load_finish".equals(appFunc) && !fragment.isEditNote)
            		  fragment.restoreChapterNameState();
            } else
            if("huaxian".equals(apiName) && params != null)
            {
                String appFunc = params.optString("appFunc");
                // save_html_file saves synchronously on this callback's thread. save_body_file
                // runs handleNoteData on a new thread.
                if("save_html_file".equals(appFunc))
                    saveNote(params);
                else
                if("save_body_file".equals(appFunc))
                    (new Thread(new HtmlBodySaveTask(this, params))).start();
            }
            // Every message that parsed reaches this line, including those handled above, so the
            // service bridge still receives them.
            new cn.velvinor.service.webapi.WebViewBridge(webview).dispatchMessage(message);
        }
        catch(Exception exception) { }
    }

    public void onProgressChanged(WebView webview, int progress)
    {
        // The web view stays hidden until progress reaches 100. It is then shown with background
        // colour 0, which is transparent.
        if(progress < 100)
        {
            fragment.hideWebView();
        } else
        {
            fragment.webView.setBackgroundColor(0);
            fragment.showWebView();
            if(fragment.isEditNote)
              fragment.restoreChapterNameState();
        }
    }

    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        // On a load error only the loading indicator is hidden. The web view is left as it was.
        fragment.loadingLayout.setVisibility(View.GONE);
    }

    public void onReceivedTitle(WebView webview, String title)
    {
    }

    public boolean onTouchListener(View view, MotionEvent motionevent)
    {
        // 0 is ACTION_DOWN. The Y position is recorded only for touches in the lower two fifths of
        // the height: with height 1000, only beyond 600 px.
        if(motionevent.getAction() == 0)
        {
            if(motionevent.getY() > fragment.height * 3 / 5)
            	fragment.touchDownY = motionevent.getY();
        } else
        if(motionevent.getAction() == 1)
        {
            // 1 is ACTION_UP. While editing, a tap that moved less than 20 px posts message 3
            // after 500 ms. The scroll equals the distance from the touch to the bottom plus 20,
            // so height 1000 and touchDownY 800 give 220.
            if(fragment.isEditing && Math.abs(fragment.touchDownY - motionevent.getY()) < 20F)
            {
                Message message = Message.obtain();
                message.what = 3;
                message.arg1 = (int)(fragment.height - fragment.touchDownY) + 20;
                fragment.handler.sendMessageDelayed(message, 500L);
            }
        }
        return false;
    }
}
