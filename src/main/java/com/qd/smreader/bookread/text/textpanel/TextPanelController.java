/*
 * Keeps the reading position as a character offset and keeps it in step with the scroll view in
 * both directions. A jump maps an offset to a line and scrolls there, and a scroll by the reader
 * maps the top line back to an offset. setText also finds chapter headings by regex and stores
 * their start offsets and titles in two parallel lists. Page turns scroll one screen height less
 * one line, optionally inside a two-half 3D rotation.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.text.Layout;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a book's text in a scroll view and keeps the reading position as a character offset.
 */
public final class TextPanelController implements View.OnScrollChangeListener {

	/**
	 * A heading is a whole line: optional spaces, tabs or ideographic spaces, then a Chinese
	 * numbered chapter marker or "Chapter" plus a number. (?m) makes ^ and $ match at every line.
	 */
	private static final Pattern CHAPTER = Pattern.compile(
			"(?m)^[ \\t\\u3000]*(第[0-9零一二三四五六七八九十百千两]+[章节回卷].*|Chapter\\s+\\d+.*)$");

	private final ScrollView scrollView;
	private final TextView textView;
	private String text = "";
	private int position;
	/**
	 * Ascending and parallel to chapterTitles, since the matcher scans forward through the text.
	 */
	private final List<Integer> chapterStarts = new ArrayList<Integer>();
	private final List<String> chapterTitles = new ArrayList<String>();
	private boolean paged;
	private boolean flip;

	public TextPanelController(ScrollView scrollView, TextView textView) {
		this.scrollView = scrollView;
		this.textView = textView;
		scrollView.setOnScrollChangeListener(this);
	}

	public void setText(String content) {
		text = content;
		position = 0;
		chapterStarts.clear();
		chapterTitles.clear();
		Matcher matcher = CHAPTER.matcher(content);
		while (matcher.find()) {
			// start(1) skips the leading indentation, so the offset points at the heading itself.
			chapterStarts.add(matcher.start(1));
			chapterTitles.add(matcher.group(1).trim());
		}
		textView.setText(content);
		// The scroll is reset to match position 0.
		scrollView.scrollTo(0, 0);
	}

	/**
	 * @return the reading position, 0 to 100
	 */
	public float getReadPercent() {
		// For example, position 250 in a 1000-character text gives 25; an empty text gives 0
		// instead of dividing by zero.
		return text.length() == 0 ? 0F : 100F * position / text.length();
	}

	/**
	 * @param fraction 0 to 1 of the text
	 */
	public void jumpToPosition(float fraction) {
		// The fraction is clamped to 0..1 first; 0.5 of a 1000-character text gives offset 500.
		jumpToOffset(Math.round(Math.max(0F, Math.min(1F, fraction)) * text.length()));
	}

	public void jumpToOffset(int offset) {
		// The offset is clamped to 0..text length, so callers may pass any value.
		position = Math.max(0, Math.min(offset, text.length()));
		final int target = position;
		// Before the first layout no Layout exists to map the offset to a line, so the scroll is
		// posted until after layout.
		if (textView.getLayout() != null) {
			scrollToOffset(target);
		} else {
			textView.post(new Runnable() {
				@Override
				public void run() {
					// The posted scroll is skipped if another jump changed the position in the
					// meantime.
					if (textView.getLayout() != null && position == target) {
						scrollToOffset(target);
					}
				}
			});
		}
	}

	private void scrollToOffset(int offset) {
		Layout layout = textView.getLayout();
		// The scroll y is the line's top inside the text view plus the view's own top and padding.
		scrollView.scrollTo(0, textView.getTop() + textView.getPaddingTop()
				+ layout.getLineTop(layout.getLineForOffset(offset)));
	}

	public int getPosition() {
		return position;
	}

	/**
	 * @return the offset just past the last line shown
	 */
	public int getPageEnd() {
		Layout layout = textView.getLayout();
		// Without a layout or a measured height, the page end is one character past the position,
		// capped at the text length.
		if (layout == null || scrollView.getHeight() == 0) {
			return Math.min(position + 1, text.length());
		}
		// Finds the line at the bottom edge of the viewport, in text-view coordinates.
		int line = layout.getLineForVertical(scrollView.getScrollY() + scrollView.getHeight()
				- textView.getTop() - textView.getPaddingTop());
		// The max keeps the end beyond the position even when the bottom line ends before it.
		return Math.max(layout.getLineEnd(line), Math.min(position + 1, text.length()));
	}

	public List<String> getChapterTitles() {
		return chapterTitles;
	}

	public List<Integer> getChapterStarts() {
		return chapterStarts;
	}

	/**
	 * @return the chapter the position is in, -1 before the first one
	 */
	public int getChapterIndex() {
		int index = -1;
		// Starts are ascending, so the last start not after the position names its chapter. For
		// example, starts 0, 500 and 900 with position 700 give 1.
		for (int i = 0; i < chapterStarts.size() && chapterStarts.get(i) <= position; i++) {
			index = i;
		}
		return index;
	}

	/**
	 * @param paged true turns whole pages (taps only, no dragging), false slides the text freely
	 * @param flip  true turns each page with a 3D flip
	 */
	public void setPageTurn(boolean paged, boolean flip) {
		this.paged = paged;
		this.flip = flip;
		// Paged mode also hides the scroll bar and the edge over-scroll effect.
		scrollView.setVerticalScrollBarEnabled(!paged);
		scrollView.setOverScrollMode(paged ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
	}

	public boolean isPaged() {
		return paged;
	}

	public void turnPage(final boolean forward) {
		// For example, a height of 1600 and a line height of 50 give a step of 1550 pixels, so the
		// last line of one page stays visible at the top of the next.
		final int step = (forward ? 1 : -1) * (scrollView.getHeight() - textView.getLineHeight());
		if (!flip) {
			scrollView.smoothScrollBy(0, step);
			return;
		}
		// The camera distance is scaled by screen density so the rotation looks the same on every
		// screen.
		scrollView.setCameraDistance(8000 * scrollView.getResources().getDisplayMetrics().density);
		// The view rotates edge-on in 150 ms and scrolls while edge-on. It then jumps to the
		// opposite edge and rotates back to 0 in another 150 ms.
		scrollView.animate().rotationY(forward ? -90F : 90F).setDuration(150L).withEndAction(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollBy(0, step);
				scrollView.setRotationY(forward ? 90F : -90F);
				scrollView.animate().rotationY(0F).setDuration(150L).withEndAction(null);
			}
		});
	}

	/**
	 * A scroll by the reader moves the position to the first line shown; a scroll that keeps the
	 * position's own line in view at the top leaves it as it is.
	 */
	@Override
	public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		Layout layout = textView.getLayout();
		if (layout == null) {
			return;
		}
		int line = layout.getLineForVertical(scrollY - textView.getTop() - textView.getPaddingTop());
		if (line != layout.getLineForOffset(position)) {
			position = layout.getLineStart(line);
		}
	}
}
