package com.example.admin.blurcamera;

/**
 * Process-wide values shared between screens: path is the file the hub saved last, which the share
 * buttons send.
 */
public class Constants {
    public static String path;
}
