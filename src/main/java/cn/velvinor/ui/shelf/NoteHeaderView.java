/*
 * Header strip built from the null_bookshelf layout, with two tappable areas. The add button shows
 * a LocalImportPanel through NoteHeaderClickListener, and the note-list area opens the note list
 * fragment through OpenNoteListListener. Each listener reaches back into this view, one for the
 * panel and one for mContext, so those two fields are package-private.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.BookActionListener;

import java.util.HashMap;
import java.util.Map;

public class NoteHeaderView extends LinearLayout{
	private ShelfHelper pageTransform;
	LocalImportPanel noteHeaderController;
	private Map pageMapB;
	private Map pageMapA;
	private Map pageMapC;
	/**
	 * Read by OpenNoteListListener, which casts it to IydBaseActivity, so this view must be
	 * created with such an activity as its context.
	 */
	Context mContext;
	private BookActionListener shelfDataSource;
	private FrameLayout addNoteButton;
	private FrameLayout noteListLayout;
	private TextView noteHintText;
	
	public NoteHeaderView(Context context,BookActionListener shelfDataSource){
		super(context);
		this.shelfDataSource = shelfDataSource;
		mContext = context;
		initView(context);
	}

	/**
	 * Sets a background that ShelfHelper builds from two shelf item drawables; initView applies it
	 * to both tappable areas.
	 */
	private void applyBackground(View view){
		view.setBackgroundDrawable(ShelfHelper.buildPressedDrawable(mContext,
				ReadingJoyApp.iydSysApp.getResources().getDrawable(R.drawable.bookshelf_item_bg),
				ReadingJoyApp.iydSysApp.getResources().getDrawable(R.drawable.sound_bookshelf_item_bg)));
	}
	
	public void initView(Context context){
		View view =  View.inflate(context, R.layout.null_bookshelf,null);
		
		noteListLayout = (FrameLayout) view.findViewById(R.id.fl_gotoNotelist);
		noteHintText = (TextView) view.findViewById(R.id.tv_noteListTitle);
		// The panel wraps the addBookLayout subview and is kept here so the add button's listener
		// can show it later.
		noteHeaderController = new LocalImportPanel(mContext, view.findViewById(R.id.addBookLayout));
		addNoteButton = (FrameLayout) view.findViewById(R.id.addBookIcon);
		addNoteButton.setVisibility(View.VISIBLE);
		addNoteButton.setOnClickListener(new NoteHeaderClickListener(this));
		pageTransform = new ShelfHelper();
		pageMapB = new HashMap();
		pageMapA = new HashMap();
		pageMapC = new HashMap();
		noteListLayout.setOnClickListener(new OpenNoteListListener(this));
		noteHintText.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
		applyBackground(noteListLayout);
		applyBackground(addNoteButton);
		addView(view);
	}
	
	public void showAddButton(){
		addNoteButton.setVisibility(View.VISIBLE);
	}
}
