package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.Analysis;

/** Hears the reward video's common controls: its banner, mute, close and the close prompt. */
public interface RewardClickListener {
    void bannerBgClick(Analysis analysis, int clickCode);

    void bannerBtnClick(Analysis analysis, int clickCode);

    /** A click with no area code (-1). */
    default void bannerBgClick(Analysis analysis) {
        bannerBgClick(analysis, -1);
    }

    default void bannerBtnClick(Analysis analysis) {
        bannerBtnClick(analysis, -1);
    }

    void muteClick();

    void playCloseClick();

    void interuptCloseClick();

    void interuptResumeClick();

    void dialogShow();

    void dialogHide();
}
