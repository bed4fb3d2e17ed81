/*
 * Handles taps on the page-turn options of a PageSettingDialog. The tapped view becomes the
 * dialog's single selected option and a statistics event is logged. For the two known option ids,
 * the dialog's page setting is updated, the reader activity re-applies the page turn, and the
 * dialog closes.
 */
package com.qd.smreader.setting.plusmenu;

import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.text.TextViewerActivity;

final class PageTurnClickListener implements android.view.View.OnClickListener{

	final PageSettingDialog menu;

	PageTurnClickListener(PageSettingDialog owner) {
		menu = owner;
	}

	@Override
	public final void onClick(View view) {
		view.setSelected(true);
		// Clears the previous choice so only one option shows as selected; tapping the same view
		// again leaves it selected.
		if (menu.selectedPageTurnView != null && menu.selectedPageTurnView != view)
			menu.selectedPageTurnView.setSelected(false);
		menu.selectedPageTurnView = view;
		StatisticsHelper.onStatEvent(menu.getContext(), 70003, "\u9605\u8BFB\u2014\u8BBE\u7F6E\u2014\u7FFB\u9875\u8BBE\u7F6E");
		switch (view.getId()) {
		// Any other id is still marked selected and logged, but it changes no setting and leaves
		// the dialog open.
		default:
			return;

		// Up-down slide: orientation 0, animation -1; this case returns after refreshing and
		// dismissing itself.
		case R.id.page_turn_updown_slide: 
			menu.pageSetting.setTurnOrientation(0);
			menu.pageSetting.setTurnAnimation(-1);
			((TextViewerActivity)menu.readerContext).refreshPageTurn();
			menu.dismiss();
			return;

		// 3D turn: enabled, animation 0, orientation 1; the refresh and dismiss after the switch
		// apply.
		case R.id.page_turn_3d: 
			menu.pageSetting.set3dTurnEnabled(true);
			menu.pageSetting.setTurnAnimation(0);
			menu.pageSetting.setTurnOrientation(1);
			break;
		}
		((TextViewerActivity)menu.readerContext).refreshPageTurn();
		menu.dismiss();
	}
}
