/*
 * Scans the storage root into a static map from directory path to shelf items. Each list holds the
 * category folders with at least one book, then the loose books, and each group is sorted by name.
 * Views read these lists by path through getItems, and every reload replaces them, so holders must
 * fetch them again. Selection lives on the items themselves. deleteSelected and moveSelected act
 * on that selection, and refresh then rescans and tells the activity to redraw. Book IDs come from
 * the read records, keyed by absolute file path.
 */
package com.qd.smreader.bookshelf.model;

import android.database.Cursor;
import android.view.View;

import com.qd.smreader.bookread.db.BookDbHelper;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfHeadView;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.favorite.FavoriteDbHelper;
import com.qd.smreader.util.DisplayUtil;
import com.qd.smreader.zone.ChapterUpdateCache;
import com.qd.smreaderlib.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 新书架的数据：扫描存储根目录下的书籍文件与分类文件夹，删除、移动书籍
 */
public class BookshelfController {

    /**
     * isBook matches these case-insensitively against the end of the file name.
     */
    private static final String[] BOOK_TYPES = {".txt", ".epub", ".umd", ".pdf", ".ndb"};

    private static BookshelfController instance;
    /** 目录路径 -> 该目录下的书架项 */
    private static final HashMap<String, List<BookshelfItem>> itemsByPath = new HashMap<String, List<BookshelfItem>>();

    private final NewBookshelf activity;
    private File rootDirectory;
    private boolean verGuide;

    private BookshelfController(NewBookshelf activity) {
        this.activity = activity;
    }

    public static BookshelfController getInstance(NewBookshelf activity) {
        // The instance is reused only while the same activity asks; a different activity gets a
        // new controller, but the static item map is kept.
        if (instance == null || instance.activity != activity) {
            instance = new BookshelfController(activity);
        }
        return instance;
    }

    public void setVerGuide(boolean verGuide) {
        this.verGuide = verGuide;
    }

    /**
     * Creates the folder if missing and scans at once, so the map is filled before any adapter
     * reads it; refresh and the other root-based methods need this to have run.
     */
    public void setRootDirectory(File root) {
        rootDirectory = root;
        root.mkdirs();
        reload();
    }

    /**
     * 置顶容器暂无置顶内容
     */
    public void bindHeadViews(BookshelfHeadView first, BookshelfHeadView second, NewBookshelf activity) {
        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
    }

    public static List<BookshelfItem> getItems(String path) {
        List<BookshelfItem> items = itemsByPath.get(path);
        // An unknown path gives a new empty list that is not stored, so items added to it never
        // reach the shelf.
        return items != null ? items : new ArrayList<BookshelfItem>();
    }

    /**
     * 重新扫描根目录与各分类文件夹
     */
    public void reload() {
        if (rootDirectory == null) {
            return;
        }
        // IDs are read before the map is cleared; a database failure yields an empty ID map, but
        // the scan still runs.
        HashMap<String, String> bookIds = readBookIds();
        itemsByPath.clear();
        List<BookshelfItem> rootItems = new ArrayList<BookshelfItem>();
        File[] files = rootDirectory.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                List<BookshelfItem> books = scanBooks(files[i], bookIds);
                // Folders with no books are neither listed nor mapped, so an empty category
                // vanishes from the shelf; only one level of folders is scanned.
                if (!books.isEmpty()) {
                    BookshelfItem folder = new BookshelfItem(files[i], files[i].getName(), true);
                    folder.bookCount = books.size();
                    rootItems.add(folder);
                    itemsByPath.put(files[i].getAbsolutePath(), books);
                }
            }
        }
        // Folders are sorted before the loose books are appended, so all folders come first:
        // folders B and A with books z and y give A, B, y, z.
        sort(rootItems);
        rootItems.addAll(scanBooks(rootDirectory, bookIds));
        itemsByPath.put(rootDirectory.getAbsolutePath(), rootItems);
    }

    /**
     * 重新扫描并刷新书架
     */
    public void refresh() {
        reload();
        activity.refreshBooks();
        // The root list is empty only when there are no folders with books and no loose books.
        activity.setNoBookVisibility(getItems(rootDirectory.getAbsolutePath()).isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 清除所有书架项的选中
     */
    public static void clearSelection() {
        // Clears every directory in the map, not only the one on screen.
        for (List<BookshelfItem> items : itemsByPath.values()) {
            for (BookshelfItem item : items) {
                item.selected = false;
            }
        }
    }

    public void release() {
        // Only the current instance clears the singleton, so a stale controller released late does
        // not drop the newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 删除选中的书（文件夹则删除其中的书）及其记录
     */
    public void deleteSelected() {
        BookDbHelper bookDb = new BookDbHelper(ApplicationInit.appContext);
        FavoriteDbHelper favoriteDb = new FavoriteDbHelper();
        try {
            bookDb.open();
            favoriteDb.open();
            // The selection is read once up front; each file is deleted first, and its records are
            // removed only if that delete succeeded.
            for (BookshelfItem item : selectedBooks()) {
                if (item.file.delete()) {
                    favoriteDb.delete(item.file.getAbsolutePath());
                    // Books without a read record have no ID, so only their favorite entry is
                    // removed.
                    if (item.bookId != null) {
                        bookDb.delete(item.bookId);
                        ChapterUpdateCache.getInstance().removeBook(item.bookId);
                    }
                }
            }
            // Folders go last because File.delete removes a directory only when it is empty; a
            // folder stays if any book in it remained.
            for (BookshelfItem item : getItems(rootDirectory.getAbsolutePath())) {
                if (item.selected && item.isFolder) {
                    item.file.delete();
                }
            }
        } catch (Exception e) {
            LogUtil.warn(e);
        } finally {
            bookDb.close();
            favoriteDb.close();
        }
    }

    /**
     * 把选中的书移入分类文件夹
     */
    public void moveSelected(File folder) {
        folder.mkdirs();
        for (BookshelfItem item : selectedBooks()) {
            // Books already in the target are skipped; the map is not rescanned here, so callers
            // refresh afterwards.
            if (!folder.equals(item.file.getParentFile())) {
                item.file.renameTo(new File(folder, item.file.getName()));
            }
        }
    }

    /**
     * 可作为移动目标的分类文件夹
     */
    public List<File> getFolders() {
        // Folders come from the last scan, so a folder created since then, or one with no books,
        // is not offered.
        List<File> folders = new ArrayList<File>();
        for (BookshelfItem item : getItems(rootDirectory.getAbsolutePath())) {
            if (item.isFolder) {
                folders.add(item.file);
            }
        }
        return folders;
    }

    public File getRootDirectory() {
        return rootDirectory;
    }

    /** 选中的书：选中文件夹里的书全部算作选中 */
    private List<BookshelfItem> selectedBooks() {
        List<BookshelfItem> books = new ArrayList<BookshelfItem>();
        for (BookshelfItem item : getItems(rootDirectory.getAbsolutePath())) {
            // A selected folder contributes all its books, otherwise only its selected books do;
            // the folder itself is never added, so deleteSelected removes it separately.
            List<BookshelfItem> children = item.isFolder ? getItems(item.file.getAbsolutePath()) : null;
            for (int i = 0; children != null && i < children.size(); i++) {
                if (item.selected || children.get(i).selected) {
                    books.add(children.get(i));
                }
            }
            if (!item.isFolder && item.selected) {
                books.add(item);
            }
        }
        return books;
    }

    private static List<BookshelfItem> scanBooks(File dir, HashMap<String, String> bookIds) {
        List<BookshelfItem> books = new ArrayList<BookshelfItem>();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile() && isBook(files[i].getName())) {
                // Book names are formatted for display and sorted in that form, while folders keep
                // their raw file name.
                BookshelfItem book = new BookshelfItem(files[i], DisplayUtil.formatName(files[i].getName()), false);
                // Looked up by absolute path; a file reached under another path finds no ID.
                book.bookId = bookIds.get(files[i].getAbsolutePath());
                book.newChapterNum = ChapterUpdateCache.getInstance().getChapterNum(book.bookId);
                books.add(book);
            }
        }
        sort(books);
        return books;
    }

    /**
     * A case-insensitive suffix test that rejects hidden names: Book.TXT matches, .notes.txt does
     * not.
     */
    public static boolean isBook(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String type : BOOK_TYPES) {
            if (lower.endsWith(type) && !lower.startsWith(".")) {
                return true;
            }
        }
        return false;
    }

    private static void sort(List<BookshelfItem> items) {
        Collections.sort(items, new Comparator<BookshelfItem>() {
            @Override
            public int compare(BookshelfItem a, BookshelfItem b) {
                // Plain String.compareTo, so the sort is case-sensitive and uppercase names sort
                // before lowercase ones.
                return a.name.compareTo(b.name);
            }
        });
    }

    /** 阅读记录：书籍文件路径 -> 书籍ID */
    private static HashMap<String, String> readBookIds() {
        HashMap<String, String> ids = new HashMap<String, String>();
        FavoriteDbHelper dbHelper = new FavoriteDbHelper();
        Cursor cursor = null;
        try {
            dbHelper.open();
            cursor = dbHelper.queryReadRecords();
            while (cursor != null && cursor.moveToNext()) {
                // Column 1 is the path key and column 11 the ID this map records; rows missing
                // either one are skipped.
                if (cursor.getString(1) != null && cursor.getString(11) != null) {
                    ids.put(cursor.getString(1), cursor.getString(11));
                }
            }
        } catch (Exception e) {
            // After a failure the map keeps the IDs read so far.
            LogUtil.warn(e);
        } finally {
            BookDbHelper.closeCursor(cursor);
            dbHelper.close();
        }
        return ids;
    }
}
