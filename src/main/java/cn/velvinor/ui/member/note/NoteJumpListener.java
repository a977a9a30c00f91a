/*
 * Jumps from the selected note entry to its reading position and then pops the
 * "meber_fragment_toc" fragment. With openMode 1 it starts WebReaderActivity with the note's
 * chapter id, percent and book id. Otherwise it moves the host's reader view to the chapter at the
 * same position and requests a redraw.
 */
package cn.velvinor.ui.member.note;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.ChapterData;

class NoteJumpListener implements View.OnClickListener {
    final NoteActionMenu host;

    NoteJumpListener(NoteActionMenu menu) {
        this.host = menu;
    }

    @Override
    public void onClick(View view) {
        ChapterData chapter;
        this.host.popup.dismiss();
        if (this.host.openMode == 1) {
            this.host.popup.dismiss();
            Intent intent = new Intent();
            // A failure looking up the note or starting the activity is logged, and the
            // fragment is left open.
            try {
                // Each extra fetches the note at host.position from noteList again. work_dir is
                // always 1 on this path.
                intent.putExtra("chapterid", this.host.noteList.getNote(this.host.position).getChapterId());
                intent.putExtra("percent", this.host.noteList.getNote(this.host.position).getPercent());
                intent.putExtra("work_dir", 1);
                intent.putExtra("bookid", this.host.noteList.getNote(this.host.position).getBookId());
                intent.setClass(this.host.context, WebReaderActivity.class);
                this.host.context.startActivity(intent);
            } catch (Exception e) {
                Log.e("NoteJumpListener", "Failed to open note", e);
                return;
            }
        } else {
            // The chapter is fetched even when readerView is null; only the reader update and
            // redraw steps are skipped in that case.
            chapter = this.host.chapterList.getChapter(this.host.position);
            if (this.host.readerView != null) {
                this.host.readerView.setChapter(chapter, true);
                this.host.readerView.setNeedRefresh(true);
                this.host.readerView.postInvalidate();
            }
            this.host.popup.dismiss();
        }
        ((IydBaseActivity) this.host.context).popFg("meber_fragment_toc");
    }
}
