package com.vivo.mobilead.model;

/**
 * The app's way back from a page an ad opens; the SDK hands it on with the click.
 */
public class BackUrlInfo {
}
