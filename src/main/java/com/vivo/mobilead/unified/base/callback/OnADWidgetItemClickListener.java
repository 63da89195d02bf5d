package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.Analysis;

/**
 * Hears a click on one of an ad's views, with what is known of the click.
 */
public interface OnADWidgetItemClickListener {
    void onClick(View view, Analysis analysis);
}
