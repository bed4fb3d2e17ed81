package com.qd.smreader.bookread.text;

import android.view.View;

import com.app.coolreader.R;

/**
 * Acts on what the read menu and the plus menu forward.
 */
final class ReaderMenuHandler implements TextViewerActivity.MenuClickHandler {
	final TextViewerActivity activity;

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
		default:
			break;
		}
	}
}
