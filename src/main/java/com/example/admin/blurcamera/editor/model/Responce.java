package com.example.admin.blurcamera.editor.model;

import java.util.List;

/**
 * The overlay catalogue as overlayimg.json holds it: {"records": [overlay, ...]}.
 */
public class Responce {
    private List<Overlaymodel> records;

    public List<Overlaymodel> getRecords() {
        return records;
    }
}
