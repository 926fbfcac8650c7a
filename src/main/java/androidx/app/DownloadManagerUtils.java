/*
 * Builds DownloadManager requests, enqueues, queries and removes downloads, and maps cursor rows
 * to Task objects. The usual flow is newRequest, then enqueue for an ID, then query with that ID,
 * then toTasks. Failures become -1 or null, and the exception is printed. The longer newRequest
 * overloads chain down to the five-argument form, which sets the public directory, visibility and
 * the cookie header. Each overload returns null if any step below it fails.
 */
package androidx.app;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import androidx.Action;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.content.ContextUtils;
import androidx.database.CursorIterator;
import androidx.util.IteratorUtils;

import java.util.Iterator;

public class DownloadManagerUtils {
    /**
     * 提交要下载的新请求
     *
     * @param request 提交下载的详细信息
     * @return 下载任务的 ID，出错时返回 -1
     */
    public static long enqueue(@NonNull final DownloadManager.Request request) {
        // A null manager or a rejected request is printed and gives -1 instead of an ID.
        try {
            final DownloadManager downloadManager = ContextUtils.getDownloadManager();
            return downloadManager.enqueue(request);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * 提交要下载的新请求
     *
     * @param url      下载任务地址
     * @param callback 处理下载请求
     * @return 下载任务的 ID，出错时返回 -1
     * @see #enqueue(DownloadManager.Request)
     */
    public static long enqueue(@NonNull final String url, @Nullable final Action<DownloadManager.Request> callback) {
        try {
            // The callback can set headers, title or destination before enqueueing; an exception
            // thrown inside it also gives -1.
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (callback != null) callback.call(request);
            return enqueue(request);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * 创建新的下载请求
     *
     * @param url                下载地址
     * @param contentDisposition Content-Disposition，用于推断文件名
     * @param mimetype           文件类型
     * @return 返回下载请求
     */
    public static DownloadManager.Request newRequest(final String url, final String contentDisposition, final String mimetype) {
        // URLUtil.guessFileName derives the name from Content-Disposition first, then from the URL
        // and mimetype. That name is used for the local file and, below, as the title.
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        final DownloadManager.Request request = newRequest(url, fileName);
        // Null means the five-argument overload failed, for example on an unparsable URL.
        if (request == null) return null;
        request.setMimeType(mimetype);
        request.setTitle(fileName);
        return request;
    }

    /**
     * 创建新的下载请求，并设置 User-Agent
     *
     * @param contentDisposition see {@link #newRequest(String, String, String)}
     * @param mimetype           see {@link #newRequest(String, String, String)}
     * @return 返回下载请求
     */
    public static DownloadManager.Request newRequest(final String url, final String userAgent, final String contentDisposition, final String mimetype) {
        final DownloadManager.Request request = newRequest(url, contentDisposition, mimetype);
        if (request == null) return null;
        // Adds the User-Agent header on top of the cookie header set by the base overload.
        request.addRequestHeader("User-Agent", userAgent);
        return request;
    }

    /**
     * 创建新的下载请求
     *
     * @param url      下载地址
     * @param fileName 下载至本地的文件名称
     * @return 返回下载请求
     */
    public static DownloadManager.Request newRequest(final String url, final String fileName) {
        // The defaults are the public Downloads directory, media scanning and Downloads UI
        // allowed, and a notification shown while running and after completion.
        return newRequest(url, Environment.DIRECTORY_DOWNLOADS, fileName, true, DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }

    /**
     * 创建新的下载请求
     *
     * @param url             下载地址
     * @param fileDirectory   本地公共目录
     * @param fileName        下载至本地的文件名称
     * @param scanningAllowed 是否允许MediaScanner 扫描到此文件
     * @param visibility      下载通知的可见性
     * @return 返回下载请求，出错时返回 null
     */
    public static DownloadManager.Request newRequest(final String url, final String fileDirectory, final String fileName, final boolean scanningAllowed, final int visibility) {
        try {
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (scanningAllowed) request.allowScanningByMediaScanner();
            // scanningAllowed drives both the media scanner and whether the download appears in
            // the Downloads UI.
            request.setVisibleInDownloadsUi(scanningAllowed);
            request.setNotificationVisibility(visibility);
            // fileDirectory names a public external directory type such as
            // Environment.DIRECTORY_DOWNLOADS; fileName is relative to it.
            request.setDestinationInExternalPublicDir(fileDirectory, fileName);

            final CookieManager cookieManager = CookieManager.getInstance();
            // The WebView cookies for this URL are copied into the request, so the download
            // carries the same session as the page.
            final String cookies = cookieManager.getCookie(url);
            request.addRequestHeader("cookie", cookies);

            return request;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 根据情况查询下载内容
     *
     * @param query 需要执行的查询的参数
     * @return 返回 Cursor 迭代器，出错时返回 null
     */
    @Nullable
    public static Iterator<Cursor> query(final DownloadManager.Query query) {
        try {
            final DownloadManager downloadManager = ContextUtils.getDownloadManager();
            // AssertionError is an Error, not an Exception, so the catch below does not absorb it;
            // it reaches the caller.
            if (downloadManager == null) throw new AssertionError();

            // The iterator reads the cursor row by row and closes it once its rows run out.
            final Cursor cursor = downloadManager.query(query);
            return new CursorIterator(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 根据ID查询下载内容
     *
     * @param filterIds 需要查询的下载 ID
     * @return 返回 Cursor 迭代器，出错时返回 null
     */
    @Nullable
    public static Iterator<Cursor> query(final long... filterIds) {
        // Filters the query to the given download IDs, the values returned by enqueue.
        return query(new DownloadManager.Query().setFilterById(filterIds));
    }

    /**
     * 删除指定的ID下载
     *
     * @return 移除了ids数量，出错时返回 -1
     */
    public static int remove(final long... ids) {
        try {
            final DownloadManager downloadManager = ContextUtils.getDownloadManager();
            // Returns how many downloads were removed; a failure gives -1.
            return downloadManager.remove(ids);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * 将{@code cursor}转换为{@link Task}
     *
     * @see #query(long...)
     * @see #query(DownloadManager.Query)
     * @see Task
     * @see Task#from(Cursor)
     */
    @Nullable
    public static Iterator<Task> toTasks(Iterator<Cursor> cursor) {
        // Each Cursor the iterator yields goes to Task.from, which reads the row the cursor is on
        // at that moment.
        return IteratorUtils.select(cursor, Task::from);
    }


    /**
     * Snapshot of one DownloadManager row. Setters return this, so a Task can be built by
     * chaining; the values do not follow later changes to the download.
     */
    public static class Task {
        /**
         * Download ID as returned by enqueue and accepted by query and remove.
         */
        private long id;
        private String uri;
        private String localUri;
        private String providerUri;
        private String description;
        private String mediaType;
        /**
         * One of the DownloadManager STATUS_* values.
         */
        private int status;
        /**
         * Meaning depends on status: an ERROR_* code when failed, a PAUSED_* code when paused.
         */
        private int reason;
        private String localFileName;
        /**
         * The DownloadManager column holds -1 until the total size is known.
         */
        private long totalSize;
        private long lastModified;
        private String title;
        /**
         * Bytes downloaded so far. With totalSize it gives progress: 250 of 1000 is 25%.
         */
        private long localSize;

        /**
         * getColumnIndex returns -1 for a column missing from the cursor, and reading index -1
         * throws, so the cursor must carry all these DownloadManager columns.
         */
        public static Task from(Cursor c) {
            Task item = new Task();
            item.id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
            item.uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            item.localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            item.providerUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI));
            item.title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            item.description = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
            item.mediaType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            item.status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            item.reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            item.localFileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            item.totalSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            item.localSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Last-modified time in milliseconds since the epoch.
            item.lastModified = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
            return item;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Changes only this snapshot, not the download in the system.
         */
        public Task setDescription(final String description) {
            this.description = description;
            return this;
        }

        public long getId() {
            return id;
        }

        public Task setId(final long id) {
            this.id = id;
            return this;
        }

        public long getLastModified() {
            return lastModified;
        }

        public Task setLastModified(final long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public String getLocalFileName() {
            return localFileName;
        }

        public Task setLocalFileName(final String localFileName) {
            this.localFileName = localFileName;
            return this;
        }

        public long getLocalSize() {
            return localSize;
        }

        public Task setLocalSize(final long localSize) {
            this.localSize = localSize;
            return this;
        }

        public String getLocalUri() {
            return localUri;
        }

        public Task setLocalUri(final String localUri) {
            this.localUri = localUri;
            return this;
        }

        public String getMediaType() {
            return mediaType;
        }

        public Task setMediaType(final String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public String getProviderUri() {
            return providerUri;
        }

        public Task setProviderUri(final String providerUri) {
            this.providerUri = providerUri;
            return this;
        }

        public int getReason() {
            return reason;
        }

        public Task setReason(final int reason) {
            this.reason = reason;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public Task setStatus(final int status) {
            this.status = status;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Task setTitle(final String title) {
            this.title = title;
            return this;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public Task setTotalSize(final long totalSize) {
            this.totalSize = totalSize;
            return this;
        }

        public String getUri() {
            return uri;
        }

        public Task setUri(final String uri) {
            this.uri = uri;
            return this;
        }
    }
}
