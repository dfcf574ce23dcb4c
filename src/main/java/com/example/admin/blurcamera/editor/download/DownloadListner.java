package com.example.admin.blurcamera.editor.download;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories whose download is under way; a category leaves once it is complete or has failed.
 */
public class DownloadListner {
    private final List<Integer> queued = new ArrayList<>();

    public void adddownload_category(int catid) {
        if (!queued.contains(catid)) {
            queued.add(catid);
        }
    }

    public boolean is_in_que(int catid) {
        return queued.contains(catid);
    }

    public void downloaded_id(int imageid) {
        int catid = DownloadManagerOwn.row(imageid).getCatid();
        if (DownloadManagerOwn.complete(catid)) {
            queued.remove(Integer.valueOf(catid));
        }
    }

    public void errored_downloaded_id(int imageid) {
        queued.remove(Integer.valueOf(DownloadManagerOwn.row(imageid).getCatid()));
    }
}
