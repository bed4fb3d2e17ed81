/*
 * Runs chapter price checks and batch purchases by downloading the server reply to a local file
 * and parsing it as XML into a ResultMessage, and keeps purchased chapter ids in private
 * preferences. checkBatch and buyBatch share request, so they behave the same apart from the URL
 * given. download runs the call synchronously with execute, so none of these may run on Android's
 * main thread. Purchased ids are kept as one string set per book id and key.
 */
package com.qd.smreader.payment;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.zone.novelzone.ChapterItem;
import com.qd.smreaderlib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Response;

/**
 * 章节的价格检查、购买、已购记录与下载
 */
public final class PaymentHelper {

    private static final String PURCHASED_PREFS = "purchased_chapters";

    public static ResultMessage checkBatch(String url, String sign, String localPath, boolean deleteAfter) {
        return request(url, sign, localPath, deleteAfter);
    }

    public static ResultMessage buyBatch(String url, String sign, String localPath, boolean deleteAfter) {
        return request(url, sign, localPath, deleteAfter);
    }

    /**
     * 回复先存到localPath再解析；取不到或读不懂时code为-1
     */
    private static ResultMessage request(String url, String sign, String localPath, boolean deleteAfter) {
        File file = new File(localPath);
        try {
            // The signature is joined with '&', so url must already carry a query string.
            if (!download(url + "&sign=" + sign, file)) {
                return new ResultMessage(-1);
            }
            // The root element of the saved reply becomes the ResultMessage.
            return new ResultMessage(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
        } catch (Exception e) {
            LogUtil.error(e);
            return new ResultMessage(-1);
        } finally {
            // Runs on every path, including the -1 returns, so with deleteAfter the file is
            // removed whether it was written or not.
            if (deleteAfter) {
                file.delete();
            }
        }
    }

    /**
     * 下载url的内容到file，成功返回true
     */
    public static boolean download(String url, File file) {
        try {
            Response response = OkHttpRequestBuilder.get().url(url).build().execute();
            try {
                // A non-success HTTP status writes no file and reports false.
                if (!response.isSuccessful()) {
                    return false;
                }
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // The whole body is read into memory and written in one call.
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
                return true;
            } finally {
                // The response is closed on every path, even when writing the file throws.
                response.close();
            }
        } catch (Exception e) {
            LogUtil.error(e);
            return false;
        }
    }

    public static void savePurchased(String bookId, String bookKey, Set<String> chapterIds) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PURCHASED_PREFS, Context.MODE_PRIVATE);
        // Copied before adding, since the set from getStringSet is not to be changed in place. The
        // key is "<bookId>_<bookKey>"; for example, book "12" with key "a" gives "12_a", and ids
        // already stored are not duplicated.
        Set<String> ids = new HashSet<String>(prefs.getStringSet(bookId + "_" + bookKey, new HashSet<String>()));
        ids.addAll(chapterIds);
        // commit writes the change before returning.
        prefs.edit().putStringSet(bookId + "_" + bookKey, ids).commit();
    }

    public static boolean isPurchased(String bookId, String bookKey, ChapterItem item) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PURCHASED_PREFS, Context.MODE_PRIVATE);
        // An unknown book or key reads as an empty set, so the answer is false.
        return prefs.getStringSet(bookId + "_" + bookKey, new HashSet<String>()).contains(item.getId());
    }
}
