package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.Analysis;

/** Hears a click on the retain dialog of an interactive reward ad, with the dialog's area. */
public interface InteractiveRetainClickListener {
    void onClick(Analysis analysis, int area);
}
