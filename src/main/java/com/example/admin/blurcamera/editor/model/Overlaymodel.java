/*
 * A DBFlow table row for one overlay image. Only imagePath and checkdownload have setters; they
 * are the two values DownloadManagerOwn changes when a download finishes.
 */
package com.example.admin.blurcamera.editor.model;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One overlay image of the catalogue: its category, where to download it and, once downloaded
 * (checkdownload 1), where the file lies.
 */
@Table
public class Overlaymodel extends BaseModel {
    @Column
    int catid;
    @Column
    String catName;
    /**
     * The key that download tasks carry as their tag. Saving a row whose imageId already exists
     * updates that row.
     */
    @PrimaryKey
    int imageId;
    @Column
    String imageUrl;
    @Column
    String imagePath;
    /**
     * 0 while the file is not downloaded, 1 after. The completeness query looks for rows still at
     * 0.
     */
    @Column
    int checkdownload;

    public int getCatid() {
        return catid;
    }

    public String getCatName() {
        return catName;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getCheckdownload() {
        return checkdownload;
    }

    public void setCheckdownload(int checkdownload) {
        this.checkdownload = checkdownload;
    }
}
