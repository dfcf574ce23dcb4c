package com.example.admin.blurcamera;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Starts the app's parts once per process: the overlay database and the downloader.
 */
public class BlurCameraApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FlowManager.init(this);
        FileDownloader.setup(this);
    }
}
