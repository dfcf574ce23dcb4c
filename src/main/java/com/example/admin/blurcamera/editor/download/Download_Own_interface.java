package com.example.admin.blurcamera.editor.download;

/**
 * What DownloadManagerOwn tells the overlay screen about a category's download.
 */
public interface Download_Own_interface {
    void ondownloaded_Imageid(int imageid);

    void downlodedCategory(int catid, boolean result);

    void onErrorDownloaded(int imageid);
}
