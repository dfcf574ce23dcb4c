/*
 * Turns the file downloader's per-task events into catalogue updates and callbacks to the screen.
 * A task's tag is the imageId of its row. On completion the row gets its file path and
 * checkdownload 1 and is saved; then the image is reported, and the category too once no row of it
 * is left at 0. An error reports the image and its category as failed. DownloadListner also uses
 * row and complete to update its queue.
 */
package com.example.admin.blurcamera.editor.download;

import com.example.admin.blurcamera.editor.model.Overlaymodel;
import com.example.admin.blurcamera.editor.model.Overlaymodel_Table;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Keeps the catalogue in step with a category's download queue: each task's tag is the imageId of
 * its row.
 */
public class DownloadManagerOwn {
    private final Download_Own_interface callback;

    public DownloadManagerOwn(Download_Own_interface callback) {
        this.callback = callback;
    }

    /**
     * DBFlow's querySingle gives null when no row has this imageId.
     */
    static Overlaymodel row(int imageId) {
        return SQLite.select().from(Overlaymodel.class).where(Overlaymodel_Table.imageId.eq(imageId)).querySingle();
    }

    /** True when no image of the category is left undownloaded. */
    static boolean complete(int catid) {
        // Looks for any one row of the category still at checkdownload 0. Finding none means
        // complete, so a category with no rows at all also counts as complete.
        return SQLite.select().from(Overlaymodel.class).where(Overlaymodel_Table.catid.eq(catid),
                Overlaymodel_Table.checkdownload.eq(0)).querySingle() == null;
    }

    /** The listener of the download queue. */
    public FileDownloadListener download_manage() {
        return new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                Overlaymodel row = row((Integer) task.getTag());
                row.setImagePath(task.getTargetFilePath());
                row.setCheckdownload(1);
                // Saved before complete is asked below, because complete reads the table and would
                // otherwise still see this row at 0.
                row.save();
                callback.ondownloaded_Imageid(row.getImageId());
                if (complete(row.getCatid())) {
                    callback.downlodedCategory(row.getCatid(), true);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                int imageId = (Integer) task.getTag();
                callback.onErrorDownloaded(imageId);
                // Sent for every failed task, so a category with several failures is reported as
                // failed once per failure.
                callback.downlodedCategory(row(imageId).getCatid(), false);
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }
}
