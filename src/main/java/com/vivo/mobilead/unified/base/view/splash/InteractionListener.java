package com.vivo.mobilead.unified.base.view.splash;

import android.view.View;

import com.vivo.mobilead.model.Analysis;

/** Hears an ad's shake or slide gesture. */
public interface InteractionListener {
    void onShake(Analysis analysis);

    void onSlide(View view, Analysis analysis);
}
