package com.vivo.mobilead.nnative.viewcallback;

/**
 * Marks a view of an ad as part of its click area 6.
 */
public interface S6View {
}
