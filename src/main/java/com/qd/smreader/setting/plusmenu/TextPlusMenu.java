/*
 * A bottom-bar dialog showing the current book's cover and title, with rows for details, bookmark
 * add/remove, auto-buy and error reporting. Every clickable row shares one
 * TextPlusMenuClickListener, which closes the menu and, for the action rows, passes the tapped
 * view to the handler set through setListener. showBookInfo fills in the book data and hides the
 * rows that only apply to priced books. showAddBookmark and showRemoveBookmark switch the bookmark
 * row between its two states.
 */
package com.qd.smreader.setting.plusmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;

import com.app.coolreader.R;
import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.setting.menu.BaseMenuDialog;
import com.qd.smreader.zone.style.view.StyleBookCoverView;

public final class TextPlusMenu extends BaseMenuDialog {

	/**
	 * One listener instance is shared by every clickable row, so routing depends only on the view
	 * id.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Package-private so TextPlusMenuClickListener can read it; while it is null, taps only
	 * dismiss the menu.
	 */
	TextViewerActivity.MenuClickHandler listener;
	private StyleBookCoverView coverView;
	private TextView titleView;
	private TextView bookmarkView;
	private TextView autoBuyView;
	private View detailView;
	
	public final void setListener(TextViewerActivity.MenuClickHandler handler) {
		this.listener = handler;
	}

	
	
	public TextPlusMenu(Context context) {
		// Passes no text panel controller.
		super(context, false, null);
		clickListener = new TextPlusMenuClickListener(this);
		setContentView(R.layout.layout_textview_plus_menu);
		detailView = findViewById(R.id.textview_detail);
		detailView.setOnClickListener(clickListener);
		coverView = findViewById(R.id.textview_detail_book_cover);
		titleView = findViewById(R.id.textview_detail_title);
		bookmarkView = findViewById(R.id.add_or_delete_bookmark);
		bookmarkView.setOnClickListener(clickListener);
		autoBuyView = findViewById(R.id.autobuy_next);
		autoBuyView.setOnClickListener(clickListener);
		// The empty area and the cancel button only dismiss the menu; the listener never forwards
		// them to the handler.
		findViewById(R.id.textView_plus_menu_empty).setOnClickListener(clickListener);
		findViewById(R.id.report_error).setOnClickListener(clickListener);
		findViewById(R.id.plus_popmenu_cancel).setOnClickListener(clickListener);
	}
	
	/**
	 * An empty cover URL or title leaves the previously shown cover or title in place. With
	 * hasprice false, the report-error row, the auto-buy row and its tick are hidden. With
	 * hasprice true, only the tick's visibility is set, from autoBuy. Those two rows are not made
	 * visible again here.
	 */
	public final void showBookInfo(boolean hasprice, boolean autoBuy, String coverUrl, String title) {
		if(!(TextUtils.isEmpty(coverUrl))){
			// The stored cover value is turned into the image URL through JsonConfigManager before
			// loading.
			coverView.setImageUrl(JsonConfigManager.getInstance().getCoverImageUrl(coverUrl));
		}
		if(!(TextUtils.isEmpty(title)))	{
			titleView.setText(title);
		}
		int autoBuyTickViewVisibility;
		if(hasprice){
			View autoBuyTickView = findViewById(R.id.autobuy_next_tick);
			if(autoBuy){
				autoBuyTickViewVisibility = View.VISIBLE;
			} else{
				autoBuyTickViewVisibility = View.GONE;
			}
			autoBuyTickView.setVisibility(autoBuyTickViewVisibility);
		} else{
			findViewById(R.id.report_error).setVisibility(View.GONE);
			findViewById(R.id.autobuy_next).setVisibility(View.GONE);
			View autoBuyTickView = findViewById(R.id.autobuy_next_tick);
			autoBuyTickView.setVisibility(View.GONE); 
		} 
	}

	@Override
	public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback){
		return null;
	}

	@Override
	public final void onActionModeStarted(ActionMode actionmode){
	}
	@Override
	public final void onActionModeFinished(ActionMode actionmode){
	}



	@Override
	protected final void animateIn() {
		// The bottom bar is made visible before its slide-in starts.
		View bottomBar = findViewById(R.id.bottom_bar);
		bottomBar.setVisibility(View.VISIBLE);
		bottomBar.startAnimation(bottomInAnimation());
	}

	@Override
	protected final void animateOut() {
		View bottomBar = findViewById(R.id.bottom_bar);
		bottomBar.setVisibility(View.GONE);
		bottomBar.startAnimation(bottomOutAnimation());
	}



	/**
	 * The bookmark row's selected state tracks whether the page already has a bookmark: unselected
	 * offers "add", selected offers "remove".
	 */
	public final void showAddBookmark() {
		bookmarkView.setText(R.string.add_book_mark);
		bookmarkView.setSelected(false);
	}



	public final void showRemoveBookmark() {
		bookmarkView.setText(R.string.remove_book_mark);
		bookmarkView.setSelected(true);
	}

	
	
}
