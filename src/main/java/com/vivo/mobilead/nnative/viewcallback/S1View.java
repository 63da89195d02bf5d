package com.vivo.mobilead.nnative.viewcallback;

/**
 * Marks a view of an ad as part of its click area 1.
 */
public interface S1View {
}
