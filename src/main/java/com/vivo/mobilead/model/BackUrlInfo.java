package com.vivo.mobilead.model;

import java.io.Serializable;

/**
 * The app's way back from a page an ad opens; the SDK hands it on with the click, and to the ad's
 * screen as an intent extra.
 */
public class BackUrlInfo implements Serializable {
}
