/*
 * The reading screen wires a TextPanelController to the scroll view, sends touches to
 * PanelTouchListener and menu clicks to ReaderMenuHandler. It loads the book synchronously from a
 * file or asynchronously from a link. The book key scopes its bookmarks and auto-buy flag in
 * shared preferences. onPause stops auto scroll and saves a read record to the favorites database.
 * The helper classes in this package read its package-private fields directly, so the fields must
 * be set in onCreate before any helper runs.
 */
package com.qd.smreader.bookread.text;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.coolreader.R;
import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.text.textpanel.TextPanelController;
import com.qd.smreader.common.ToastUtil;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.favorite.FavoriteDbHelper;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.setting.plusmenu.PageSettingDialog;
import com.qd.smreader.setting.plusmenu.TextPlusMenu;
import com.qd.smreader.setting.readmenu.ReadMenu;
import com.qd.smreader.util.SharedPrefsHelper;
import com.qd.smreader.util.DateUtil;
import com.qd.smreader.util.ServerProperties;
import com.qd.smreader.zone.novelzone.NovelZoneUtil;
import com.qd.smreader.zone.novelzone.TROChapterActivity;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reading screen. A book is a text file: from the shelf as the intent's file Uri, or from a
 * store link "ndaction:readbyte(url)" in the extra code_visit_url, whose url gives the text and may
 * carry the book's id (bookid or id), name and cover.
 */
public class TextViewerActivity extends BaseActivity {

	/**
	 * What the reader menus forward their clicks to.
	 */
	public interface MenuClickHandler {
		void onClick(View view);
	}

	/**
	 * Preferences file holding, per book key, a bookmarks_ string and an autobuy_ flag.
	 */
	static final String PREF_BOOKS = "reader_books";

	TextPanelController textPanel;
	ReadMenu readMenu;
	TextPlusMenu plusMenu;
	TextView textView;
	final AutoScroll autoScroll = new AutoScroll(this);
	private GlobalPushReadView pushReadView;
	/**
	 * The absolute file path for a local book or the link for a store book; it stays null when no
	 * book was opened, which disables the read record and bookmark switching.
	 */
	String bookKey;
	String bookName;
	/**
	 * Taken from the link's bookid or id parameter; null for local files, which turns off the
	 * chapter list and comments and hides the store info in the plus menu.
	 */
	String bookId;
	private String coverUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_text_viewer);
		ScrollView scrollView = findViewById(R.id.text_scroll);
		textView = findViewById(R.id.text_content);
		pushReadView = findViewById(R.id.global_push_read);
		textPanel = new TextPanelController(scrollView, textView);
		PanelTouchListener touchListener = new PanelTouchListener(this);
		// The same object is the detector's gesture listener and the view's touch listener, so the
		// detector must exist before the listener is attached.
		touchListener.detector = new GestureDetector(this, touchListener);
		scrollView.setOnTouchListener(touchListener);
		// One handler serves both the read menu and the plus menu.
		MenuClickHandler handler = new ReaderMenuHandler(this);
		readMenu = new ReadMenu(this, textPanel);
		readMenu.setListener(handler);
		plusMenu = new TextPlusMenu(this);
		plusMenu.setListener(handler);
		// The saved page-turn mode is applied before the text is set.
		refreshPageTurn();
		openBook();
	}

	private void openBook() {
		Uri data = getIntent().getData();
		String visitUrl = getIntent().getStringExtra("code_visit_url");
		// A file Uri wins when both a Uri and a link are given.
		if (data != null && data.getPath() != null) {
			File file = new File(data.getPath());
			bookKey = file.getAbsolutePath();
			// Only the last extension is dropped: "tale.v2.txt" becomes "tale.v2", and a name
			// without a dot stays as it is.
			bookName = file.getName().replaceFirst("\\.[^.]*$", "");
			try {
				// The file is read and decoded on the main thread. A read error leaves bookKey set
				// but shows only the load-failed text.
				showBook(decodeText(readFile(file)));
			} catch (IOException e) {
				textView.setText(R.string.reader_load_failed);
			}
		} else if (visitUrl != null && visitUrl.startsWith("ndaction:readbyte(") && visitUrl.endsWith(")")) {
			String url = visitUrl.substring("ndaction:readbyte(".length(), visitUrl.length() - 1);
			Uri uri = Uri.parse(url);
			bookKey = url;
			bookId = uri.getQueryParameter("bookid");
			if (bookId == null) {
				bookId = uri.getQueryParameter("id");
			}
			bookName = uri.getQueryParameter("name");
			if (TextUtils.isEmpty(bookName)) {
				bookName = uri.getLastPathSegment();
			}
			coverUrl = uri.getQueryParameter("cover");
			// The loading text stays until BookTextCallback shows the book or the failure text.
			textView.setText(R.string.reader_loading);
			OkHttpRequestBuilder.get().url(url).build().enqueue(new BookTextCallback(this));
		} else {
			// bookKey stays null here, so onPause saves nothing and bookmarks cannot be switched.
			textView.setText(R.string.reader_no_book);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the timer keeps pages from turning while the screen is hidden; the record then
		// takes the position as it stands.
		autoScroll.stop();
		saveReadRecord();
	}

	/**
	 * Saves the read record that the shelf sends for chapter updates. A store book's record stands
	 * under the shelf file that its download makes, so the shelf shows its updates there.
	 */
	private void saveReadRecord() {
		if (bookKey == null) {
			return;
		}
		long now = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		// A local book uses its own path. A store book named "Tale" gets the storage root plus
		// "/Tale.txt".
		values.put("path", bookId == null ? bookKey : StoragePaths.getRootDir() + File.separator + bookName + ".txt");
		values.put("book_name", bookName);
		values.put("offset", textPanel.getPosition());
		// The read percent is rounded, e.g. 42.6 is stored as 43.
		values.put("progress", Math.round(textPanel.getReadPercent()));
		// This is -1 when the position is before the first chapter heading.
		values.put("chapter_index", textPanel.getChapterIndex());
		values.put("chapter_total", textPanel.getChapterStarts().size());
		// time and last_read_time hold the same instant.
		values.put("time", now);
		values.put("last_read_time", now);
		values.put("read_date", DateUtil.formatDate(now));
		if (bookId != null) {
			values.put("book_id", bookId);
			values.put("href", bookKey);
		}
		FavoriteDbHelper dbHelper = new FavoriteDbHelper();
		// close in finally releases the database even if save throws.
		try {
			dbHelper.open();
			dbHelper.save(values);
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Both load paths end here; setText resets the position to 0 and recomputes the chapters
	 * before the name is shown.
	 */
	void showBook(String text) {
		textPanel.setText(text);
		pushReadView.setText(bookName);
		pushReadView.show();
	}

	static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// Copies 8 KB chunks until end of file, so the whole book ends up in one array in
			// memory.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed in finally, also when read throws.
			in.close();
		}
	}

	/**
	 * UTF-8 when the bytes are valid UTF-8, else GBK; a leading byte-order mark is dropped.
	 */
	static String decodeText(byte[] bytes) {
		String text;
		try {
			// The strict decoder throws on any invalid or unmappable byte, and that exception is
			// what selects GBK. Decoding with new String would replace bad bytes instead and never
			// fall back.
			text = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			text = new String(bytes, Charset.forName("GBK"));
		}
		// The mark is removed after decoding, so this works for either charset.
		return text.startsWith("\uFEFF") ? text.substring(1) : text;
	}

	public GlobalPushReadView getGlobalPushReadView() {
		return pushReadView;
	}

	/**
	 * Applies the chosen page-turn mode: orientation 1 turns whole pages, and animation 0 with 3D
	 * on flips them; otherwise the text slides up and down.
	 */
	public void refreshPageTurn() {
		SettingManager setting = SettingManager.getInstance();
		textPanel.setPageTurn(setting.getTurnOrientation() == 1,
				setting.getTurnAnimation() == 0 && setting.is3dTurnEnabled());
	}

	void showReadMenu() {
		// The push-read view is hidden whenever a menu opens.
		pushReadView.setVisibility(View.GONE);
		readMenu.show();
	}

	void showPlusMenu() {
		pushReadView.setVisibility(View.GONE);
		plusMenu.showBookInfo(bookId != null, isAutoBuy(), coverUrl, bookName);
		// The menu offers removal when a bookmark lies on the page shown, and adding otherwise.
		if (findBookmark() != null) {
			plusMenu.showRemoveBookmark();
		} else {
			plusMenu.showAddBookmark();
		}
		plusMenu.show();
	}

	private String getBookmarks() {
		// Bookmarks are one comma-separated string of character offsets per book, e.g.
		// "0,1520,8800"; it is empty when there are none.
		return (String) SharedPrefsHelper.getValue(PREF_BOOKS, "bookmarks_" + bookKey, "", String.class);
	}

	/**
	 * @return the bookmark on the page shown, or null
	 */
	String findBookmark() {
		int start = textPanel.getPosition();
		int end = textPanel.getPageEnd();
		// Returns the first stored offset inside [position, page end). For example, marks
		// "100,900" with the page spanning 800 to 1600 return "900". An empty string splits into
		// no items, so the result is null.
		for (String mark : TextUtils.split(getBookmarks(), ",")) {
			int offset = Integer.parseInt(mark);
			if (offset >= start && offset < end) {
				return mark;
			}
		}
		return null;
	}

	void switchBookmark() {
		if (bookKey == null) {
			return;
		}
		String mark = findBookmark();
		String marks = getBookmarks();
		if (mark == null) {
			// The current position is appended: "" becomes "1520", and "0" becomes "0,1520".
			marks = marks.length() == 0 ? String.valueOf(textPanel.getPosition())
					: marks + "," + textPanel.getPosition();
			ToastUtil.show(R.string.reader_bookmark_added);
		} else {
			List<String> list = new ArrayList<String>(Arrays.asList(TextUtils.split(marks, ",")));
			// remove(Object) drops only the first entry equal to the found mark.
			list.remove(mark);
			marks = TextUtils.join(",", list);
			ToastUtil.show(R.string.reader_bookmark_removed);
		}
		// The whole list is written back as one string under the book's key.
		SharedPrefsHelper.putValue(PREF_BOOKS, "bookmarks_" + bookKey, marks, String.class);
	}

	boolean isAutoBuy() {
		// The flag is false until first switched.
		return (Boolean) SharedPrefsHelper.getValue(PREF_BOOKS, "autobuy_" + bookKey, false, boolean.class);
	}

	void switchAutoBuy() {
		boolean autoBuy = !isAutoBuy();
		SharedPrefsHelper.putValue(PREF_BOOKS, "autobuy_" + bookKey, autoBuy, boolean.class);
		ToastUtil.show(autoBuy ? R.string.reader_autobuy_on : R.string.reader_autobuy_off);
	}

	/**
	 * @param step -1 the previous chapter, 1 the next
	 */
	void jumpChapter(int step) {
		int index = textPanel.getChapterIndex() + step;
		// For example, with 5 chapters at index 4, step 1 gives 5, which is out of range, so the
		// last-chapter toast shows. Before the first heading the index is -1, so step -1 gives the
		// first-chapter toast and step 1 gives chapter 0.
		if (index < 0 || index >= textPanel.getChapterStarts().size()) {
			ToastUtil.show(step < 0 ? R.string.reader_first_chapter : R.string.reader_last_chapter);
			return;
		}
		textPanel.jumpToOffset(textPanel.getChapterStarts().get(index));
	}

	void showCatalog() {
		if (textPanel.getChapterTitles().isEmpty()) {
			ToastUtil.show(R.string.reader_no_chapter);
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.reader_catalog)
				.setItems(textPanel.getChapterTitles().toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Titles and starts are filled together in setText, so the tapped list
						// index also selects that chapter's start offset.
						textPanel.jumpToOffset(textPanel.getChapterStarts().get(which));
					}
				}).show();
	}

	void showPageSetting() {
		new PageSettingDialog(this).show();
	}

	void showDetail() {
		// The message shows the book key, the text length in characters and the rounded read
		// percent.
		new AlertDialog.Builder(this).setTitle(bookName)
				.setMessage(getString(R.string.reader_detail, bookKey, textView.length(),
						Math.round(textPanel.getReadPercent())))
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Download: a store book's chapter list, where its chapters are downloaded and bought.
	 */
	void openChapterList() {
		// Only store books have a chapter list; local files get the no-chapter toast.
		if (bookId == null) {
			ToastUtil.show(R.string.reader_no_chapter);
			return;
		}
		Intent intent = new Intent(this, TROChapterActivity.class);
		intent.putExtra("url", NovelZoneUtil.buildChapterListUrl(bookName, null, bookId, bookName, "", 1, 10000));
		intent.putExtra("title", bookName);
		startActivity(intent);
	}

	/**
	 * Sends the book and the position shown to the server's error report.
	 */
	void reportError() {
		// The position sent is the character offset of the first line shown; the id is encoded as
		// a query value.
		String url = ServerProperties.getInstance().getHost() + "/reader/reporterror?bookid=" + Uri.encode(bookId)
				+ "&position=" + textPanel.getPosition();
		OkHttpRequestBuilder.get().url(url).build().enqueue(new ReportErrorCallback());
	}
}
