/*
 * Typed column handles for building DBFlow where clauses on Overlaymodel, such as the imageId and
 * catid filters in the download code.
 */
package com.example.admin.blurcamera.editor.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of Overlaymodel for queries, as DBFlow's annotation processor would generate them.
 */
public final class Overlaymodel_Table {
    /**
     * Each name string must match the Overlaymodel field it stands for, because the query is built
     * from that string.
     */
    public static final Property<Integer> catid = new Property<>(Overlaymodel.class, "catid");
    public static final Property<String> catName = new Property<>(Overlaymodel.class, "catName");
    public static final Property<Integer> imageId = new Property<>(Overlaymodel.class, "imageId");
    public static final Property<String> imagePath = new Property<>(Overlaymodel.class, "imagePath");
    public static final Property<Integer> checkdownload = new Property<>(Overlaymodel.class, "checkdownload");
}
