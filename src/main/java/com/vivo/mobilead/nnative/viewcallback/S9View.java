package com.vivo.mobilead.nnative.viewcallback;

/**
 * Marks a view of an ad as part of its click area 9.
 */
public interface S9View {
}
