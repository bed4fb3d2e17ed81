/*
 * Base for reader menus shown as translucent full-screen dialogs that can dim what lies behind.
 * show and dismiss call the subclass hooks animateIn and animateOut around the framework calls.
 * The helpers give 200 ms eased vertical slides measured in the animated view's own height.
 */
package com.qd.smreader.setting.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.qd.smreader.bookread.text.textpanel.TextPanelController;

/**
 * A full-screen menu over the reader: its bars slide in on show and out on dismiss.
 */
public abstract class BaseMenuDialog extends Dialog {

	/**
	 * The reader panel handed in; it may be null, as PageSettingDialog passes.
	 */
	public TextPanelController textPanel;

	public BaseMenuDialog(Context context, boolean dimBehind, TextPanelController panel) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		textPanel = panel;
		Window window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (dimBehind) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	@Override
	public void show() {
		super.show();
		animateIn();
	}

	@Override
	public void dismiss() {
		// Only a showing dialog runs animateOut. The dialog is then dismissed at once, so
		// animateOut cannot wait for an exit animation to finish.
		if (isShowing()) {
			animateOut();
		}
		super.dismiss();
	}

	/**
	 * Closes without calling animateOut.
	 */
	public void hideMenuWithoutAnimation() {
		super.dismiss();
	}

	protected abstract void animateIn();

	protected abstract void animateOut();

	protected Animation topInAnimation() {
		// -1 starts the view one full height above its place and ends in place.
		return slide(-1F, 0F);
	}

	protected Animation bottomInAnimation() {
		return slide(1F, 0F);
	}

	protected Animation bottomOutAnimation() {
		// Moves from the view's place to one full height below it.
		return slide(0F, 1F);
	}

	private static Animation slide(float fromY, float toY) {
		// x stays at 0; only y moves, in fractions of the view's own height.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(200L);
		return animation;
	}
}
