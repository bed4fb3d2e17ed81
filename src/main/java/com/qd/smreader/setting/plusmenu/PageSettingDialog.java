/*
 * Bottom-bar menu for choosing the page-turn mode, opening with the stored mode's option selected.
 * Both options share one PageTurnClickListener built with this dialog, and tapping the empty area
 * dismisses it.
 */
package com.qd.smreader.setting.plusmenu;

import android.content.Context;
import android.view.View;

import com.app.coolreader.R;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.setting.menu.BaseMenuDialog;

/**
 * The reader's page settings: the page-turn mode, with the current mode selected.
 */
public final class PageSettingDialog extends BaseMenuDialog {

	/**
	 * Starts as the option that matches the stored orientation.
	 */
	View selectedPageTurnView;
	SettingManager pageSetting;
	Context readerContext;

	public PageSettingDialog(Context context) {
		// No dimming behind, and no text panel.
		super(context, false, null);
		readerContext = context;
		pageSetting = SettingManager.getInstance();
		setContentView(R.layout.layout_page_setting);
		View.OnClickListener pageTurnListener = new PageTurnClickListener(this);
		View slideView = findViewById(R.id.page_turn_updown_slide);
		View turn3dView = findViewById(R.id.page_turn_3d);
		slideView.setOnClickListener(pageTurnListener);
		turn3dView.setOnClickListener(pageTurnListener);
		findViewById(R.id.page_setting_empty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Orientation 1 selects the 3D option; any other value, including the default 0, selects
		// sliding.
		selectedPageTurnView = pageSetting.getTurnOrientation() == 1 ? turn3dView : slideView;
		selectedPageTurnView.setSelected(true);
	}

	@Override
	protected void animateIn() {
		View bottomBar = findViewById(R.id.bottom_bar);
		bottomBar.setVisibility(View.VISIBLE);
		bottomBar.startAnimation(bottomInAnimation());
	}

	@Override
	protected void animateOut() {
		// The bar is only hidden; no exit animation is played.
		findViewById(R.id.bottom_bar).setVisibility(View.GONE);
	}
}
