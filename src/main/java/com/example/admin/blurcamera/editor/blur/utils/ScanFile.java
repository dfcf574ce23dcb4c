package com.example.admin.blurcamera.editor.blur.utils;

/**
 * The editors keep a field of this type for announcing saved files to the media scanner; nothing
 * uses it yet.
 */
public class ScanFile {
}
