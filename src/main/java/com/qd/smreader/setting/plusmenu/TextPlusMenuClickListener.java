/*
 * Routes taps on TextPlusMenu rows. The empty area and cancel only dismiss the menu. The detail,
 * bookmark, report-error and auto-buy rows dismiss it and then pass the view to the menu's handler
 * when one is set. Any other id is ignored.
 */
package com.qd.smreader.setting.plusmenu;

import android.view.View;

import com.app.coolreader.R;

final class TextPlusMenuClickListener implements android.view.View.OnClickListener{

	final TextPlusMenu menu;

	TextPlusMenuClickListener(TextPlusMenu owner) {
		menu = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.textView_plus_menu_empty:
		case R.id.plus_popmenu_cancel:
			menu.dismiss();
			return;
		case R.id.textview_detail:
		case R.id.add_or_delete_bookmark:
		case R.id.report_error:
		case R.id.autobuy_next:
			menu.dismiss();
			break;
		default:
			return;
		}
		if(menu.listener != null){
			menu.listener.onClick(view);
		}
		
	}
}
