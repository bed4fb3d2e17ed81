/*
 * The reader's main pop-up menu: a top bar with back, download, search and menu, and a bottom bar
 * with previous/next, catalog, settings, play, comment, scroll and a progress seek bar. An
 * optional caption bar follows the top bar. Taps go through MenuClickListener to the handler set
 * by setListener. Seek-bar drags go through ProgressSeekListener, which reads secondPercentBar and
 * calls back into setSecondProgress, setSecondVisibility and refreshProgress. dismiss re-shows the
 * activity's global push-read view unless a back or middle tap suppressed it.
 */
package com.qd.smreader.setting.readmenu;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;

import com.app.coolreader.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.text.textpanel.TextPanelController;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.common.view.SeekBarHelper;
import com.qd.smreader.setting.menu.BaseMenuDialog;
import com.qd.smreader.util.DisplayUtil;

public final class ReadMenu extends BaseMenuDialog {

	private View backView;
	private View downloadView;
	private View menuView;
	private SeekBar percentBar;
	private View topBar;
	private View bottomBar;
	/**
	 * Set by a back or middle-area tap so that dismiss skips re-showing the push-read view.
	 * Nothing shown resets it, so it holds for the rest of this menu's life.
	 */
	private boolean pushReadSuppressed;
	private Context context;
	private MenuClickListener menuClickListener;
	private View captionBar;
	/**
	 * Package-private marker bar read by ProgressSeekListener; it appears on the first user drag,
	 * and releases near it snap to its value.
	 */
	SeekBar secondPercentBar;
	/**
	 * Read only when the top bar's slide-in ends, so the value at that moment decides whether the
	 * caption bar follows.
	 */
	private boolean captionVisible;
	private SeekBar.OnSeekBarChangeListener progressListener;
	private View searchView;
	private TextViewerActivity.MenuClickHandler listener;
	

	public ReadMenu(Context context, TextPanelController panel) {
		super(context, false,panel);
		this.captionVisible = false;
		this.pushReadSuppressed = false;
		progressListener = new ProgressSeekListener(this);
		setContentView(R.layout.layout_textview_popmenu);
		this.context = context;
		menuClickListener = new MenuClickListener();
		backView = findViewById(R.id.top_back);
		backView.setOnClickListener(menuClickListener);
		topBar = findViewById(R.id.top_bar);
		topBar.setVisibility(View.GONE);
		downloadView = findViewById(R.id.txt_download);
		downloadView.setOnClickListener(menuClickListener);
		searchView = findViewById(R.id.txt_booksearch);
		searchView.setOnClickListener(menuClickListener);
		searchView.setVisibility(View.GONE);
		menuView = findViewById(R.id.txt_menu);
		menuView.setOnClickListener(menuClickListener);
		findViewById(R.id.middle_view).setOnClickListener(menuClickListener);
		bottomBar = findViewById(R.id.bottom_bar);
		bottomBar.setVisibility(View.GONE);
		percentBar = findViewById(R.id.b_menu_percent_bar);
		secondPercentBar = findViewById(R.id.b_menu_percent_bar_second);
		secondPercentBar.setVisibility(View.GONE);
		// Progress is the panel's read percent times ten, rounded: 45.67 gives 457, on the 1000
		// scale set below.
		percentBar.setProgress(Math.round(10F * textPanel.getReadPercent()));
		secondPercentBar.setProgress(Math.round(10F * textPanel.getReadPercent()));
		percentBar.setMax(1000);
		percentBar.setOnSeekBarChangeListener(progressListener);
		SeekBarHelper.setup(percentBar);
		textPanel.getReadPercent();
		refreshProgress(false);
		findViewById(R.id.b_menu_pre_btn).setOnClickListener(menuClickListener);
		findViewById(R.id.b_menu_next_btn).setOnClickListener(menuClickListener);
		findViewById(R.id.b_menu_catalog_btn).setOnClickListener(menuClickListener);
		findViewById(R.id.b_menu_setting_btn).setOnClickListener(menuClickListener);
		findViewById(R.id.b_menu_play_btn).setOnClickListener(menuClickListener);
		findViewById(R.id.textView_comment).setOnClickListener(menuClickListener);
		findViewById(R.id.b_menu_sroll_btn).setOnClickListener(menuClickListener);
		captionBar = findViewById(R.id.caption_bar);
	}

	public final void setListener(TextViewerActivity.MenuClickHandler handler) {
		listener = handler;
	}

	public final void setCaptionVisible(boolean visible) {
		captionVisible = visible;
	}
	
	/**
	 * Chains the caption bar after the top bar. When the top bar's slide-in ends and
	 * captionVisible is true, the caption bar is shown and slides in from the top.
	 */
	final class CaptionAnimationListener
	extends ViewAnimationListener	{

		public CaptionAnimationListener(View view)	{
			super(view, false);
		}

		@Override
		public final void onAnimationEnd(Animation animation){
			super.onAnimationEnd(animation);
			if(captionVisible){
				captionBar.setVisibility(View.VISIBLE);
				Animation captionAnimation = topInAnimation();
				captionAnimation.setAnimationListener(new ViewAnimationListener(captionBar, false));
				captionBar.startAnimation(captionAnimation);
			}
		}
	}

	@Override
	protected final void animateIn() {
		topBar.setVisibility(View.VISIBLE);
        Animation animation = topInAnimation();
        animation.setAnimationListener(new CaptionAnimationListener(topBar));
		topBar.startAnimation(animation);
		bottomBar.setVisibility(View.VISIBLE);
        Animation bottomIn = bottomInAnimation();
        bottomIn.setAnimationListener(new ViewAnimationListener(bottomBar, true));
		bottomBar.startAnimation(bottomIn);
		percentBar.setProgress(Math.round(10F * textPanel.getReadPercent()));
	}

	@Override
	protected final void animateOut() {
		topBar.setVisibility(View.GONE);
        // The top bar slides up by its full height over 200 ms; fillAfter false leaves no offset
        // once it ends.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1F);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(200L);
		animation.setFillAfter(false);
        animation.setAnimationListener(new ViewAnimationListener(topBar, false));
		topBar.startAnimation(animation);
		
		bottomBar.setVisibility(View.GONE);
        Animation bottomOut = bottomOutAnimation();
        bottomOut.setAnimationListener(new ViewAnimationListener(bottomBar, false));
		bottomBar.startAnimation(bottomOut);
		// The caption bar is hidden at once, with no animation of its own.
		captionBar.setVisibility(View.GONE);
	}

	/**
	 * Only a true argument re-reads the panel's percent; the false that the seek listener passes
	 * leaves the bar where the user dragged it.
	 */
	public final void refreshProgress(boolean needrefresh) {
		if(needrefresh && percentBar != null){
			percentBar.setProgress(Math.round(10F * textPanel.getReadPercent()));
		}
	}

	/**
	 * Animation hook tied to one view; the end callback does nothing, and a repeat clears that
	 * view's animation.
	 */
	class ViewAnimationListener implements Animation.AnimationListener {
		private View view;
		private boolean hide;

		public ViewAnimationListener(View view, boolean hide)	{
			this.view = view;
			this.hide = hide;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation){
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			view.clearAnimation();
		}
	}

	@Override
	public final void dismiss() {
		// The global push-read view is brought back only when the menu sits on a
		// TextViewerActivity and no back or middle tap set the suppress flag. It must also exist
		// and not be closed.
		if (!pushReadSuppressed && (context instanceof TextViewerActivity)) {
			GlobalPushReadView globalPushReadView = ((TextViewerActivity) context)
					.getGlobalPushReadView();
			if(globalPushReadView != null && (!globalPushReadView.isClosed())){
				globalPushReadView.show();
			}
		}
		super.dismiss();
	}
	
	@Override
	public final ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback){
		return null;
	}

	@Override
	public final void onActionModeStarted(ActionMode actionmode){
	}

	@Override
	public final void onActionModeFinished(ActionMode actionmode){
	}

	/**
	 * Every path calls the handler without a null check, so setListener must run before any tap.
	 */
	final class MenuClickListener implements android.view.View.OnClickListener{

		@Override
		public final void onClick(View view		) {
			// Back and middle-area taps skip the 800 ms click-throttle check keyed on this menu's
			// hash; every other id goes through it.
			if (view.getId() != R.id.top_back && view.getId() != R.id.middle_view) {
				DisplayUtil.isClickAllowed(ReadMenu.this.hashCode(), 800);
			}
			switch (view.getId()) {
			// Download is forwarded and the menu stays open.
			case R.id.txt_download:
				listener.onClick(view);
				return;
			
			// These forward first, then hide the menu without animation instead of calling
			// dismiss.
			case R.id.b_menu_pre_btn:
			case R.id.b_menu_next_btn:
			case R.id.b_menu_play_btn:
			case R.id.textView_comment:
				listener.onClick(view);
				hideMenuWithoutAnimation();
				return;
			// Back and middle taps set the suppress flag and then, like every id not listed, reach
			// dismiss.
			case R.id.middle_view:
			case R.id.top_back:
				pushReadSuppressed = true;
				break;
			}
			// Dismissing before forwarding means the push-read decision is made before the handler
			// runs.
			dismiss();
			listener.onClick(view);
		}
	}
	/**
	 * The null checks guard calls arriving from ProgressSeekListener.
	 */
	public final void setSecondProgress(int progress){
		if(secondPercentBar != null){
			secondPercentBar.setProgress(progress);
		}
	}

	public final void setSecondVisibility(int visibility) {
		if(secondPercentBar != null){
			secondPercentBar.setVisibility(visibility);
		}
		
	}
	
	
}
