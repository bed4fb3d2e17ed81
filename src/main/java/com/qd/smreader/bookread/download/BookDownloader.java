/*
 * Starts an asynchronous download of a store book. It builds the request URL from the encoded book
 * id and picks the target file from the book name. Both go to a BookFileCallback, which writes the
 * file, records it and then reports back.
 */
package com.qd.smreader.bookread.download;

import com.qd.http.okhttp.OkHttpRequestBuilder;
import com.qd.smreader.bookshelf.listener.BookDownloadCallback;
import com.qd.smreader.common.ContentFetcher;
import com.qd.smreader.net.RequestParams;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Puts a book from the server onto the local shelf: its file goes into the storage root as
 * "name.txt" and its record into the book database.
 */
public final class BookDownloader {

    private static final String DOWNLOAD_URL = "cloud/book?bookid=";

    private BookDownloader() {
    }

    /**
     * @param isFull whether the book is complete, kept in its record
     */
    public static void download(String name, String resId, boolean isFull, BookDownloadCallback callback) {
        try {
            // The id is URL-encoded so characters such as spaces or & stay inside the bookid value
            // before ContentFetcher.buildUrl is applied.
            String url = ContentFetcher.buildUrl(DOWNLOAD_URL + URLEncoder.encode(resId, "UTF-8"));
            String path = StoragePaths.getFilePath(name + ".txt");
            OkHttpRequestBuilder.get().url(url).headers(RequestParams.buildHeaders()).build()
                    .enqueue(new BookFileCallback(path, resId, name, isFull, callback));
        } catch (UnsupportedEncodingException e) {
            // On this path no request is sent, so the callback is never called.
            e.printStackTrace();
        }
    }
}
