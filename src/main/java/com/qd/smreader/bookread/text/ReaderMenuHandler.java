/*
 * Dispatches clicks from both reader menus by view id to the activity's actions. It also owns the
 * text-to-speech engine used by the play button. The engine is created on the first play click and
 * reads the page when onInit reports success. Later clicks read again only if init succeeded.
 */
package com.qd.smreader.bookread.text;

import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.util.DisplayUtil;

/**
 * Acts on what the read menu and the plus menu forward.
 */
final class ReaderMenuHandler implements TextViewerActivity.MenuClickHandler, TextToSpeech.OnInitListener {
	final TextViewerActivity activity;
	/** reads pages aloud once the engine is ready */
	private TextToSpeech speech;
	/**
	 * Set only by onInit; stays false if the engine failed to start.
	 */
	private boolean speechReady;

	ReaderMenuHandler(TextViewerActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			activity.finish();
			break;
		case R.id.txt_menu:
			activity.showPlusMenu();
			break;
		case R.id.txt_download:
			activity.openChapterList();
			break;
		case R.id.b_menu_pre_btn:
			activity.jumpChapter(-1);
			break;
		case R.id.b_menu_next_btn:
			activity.jumpChapter(1);
			break;
		case R.id.b_menu_catalog_btn:
			activity.showCatalog();
			break;
		case R.id.b_menu_setting_btn:
			activity.showPageSetting();
			break;
		case R.id.add_or_delete_bookmark:
			activity.switchBookmark();
			break;
		case R.id.autobuy_next:
			activity.switchAutoBuy();
			break;
		case R.id.textview_detail:
			activity.showDetail();
			break;
		case R.id.report_error:
			activity.reportError();
			break;
		case R.id.b_menu_play_btn:
			// The first click only creates the engine, and onInit does the reading. A click made
			// while init is still running does nothing.
			if (speech == null) {
				speech = new TextToSpeech(activity, this);
			} else if (speechReady) {
				speakPage();
			}
			break;
		case R.id.textView_comment:
			if (activity.bookId == null) {
				ToastUtil.show(R.string.reader_no_comment);
			} else {
				// The id is encoded so it stands as one query value.
				DisplayUtil.openUrl(activity, "NewResComment.ashx?bookid=" + Uri.encode(activity.bookId));
			}
			break;
		case R.id.b_menu_sroll_btn:
			activity.autoScroll.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onInit(int status) {
		// After a failed init the engine is kept but speechReady stays false, so further play
		// clicks do nothing.
		speechReady = status == TextToSpeech.SUCCESS;
		if (speechReady) {
			speakPage();
		}
	}

	/**
	 * Reads the page shown aloud.
	 */
	private void speakPage() {
		// Speaks the characters from the reading position to the page end; QUEUE_FLUSH drops
		// anything still being spoken.
		speech.speak(activity.textView.getText().subSequence(activity.textPanel.getPosition(),
				activity.textPanel.getPageEnd()), TextToSpeech.QUEUE_FLUSH, null, "page");
	}
}
