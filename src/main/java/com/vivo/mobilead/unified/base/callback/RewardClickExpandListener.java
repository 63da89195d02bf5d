package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.extendvideo.IMediaCallback;
import com.vivo.mobilead.model.Analysis;

/** Hears all of the reward video view's parts: its player (as the player's callback) and each area's clicks. */
public interface RewardClickExpandListener extends RewardClickListener, IMediaCallback {
    void videoClick(Analysis analysis);

    void feedbackClick();

    void endingClick(Analysis analysis, int clickCode);

    void endingBtnClick(Analysis analysis, int clickCode);

    void endingCloseClick();

    /** An ending click with no area code (-1). */
    default void endingClick(Analysis analysis) {
        endingClick(analysis, -1);
    }

    default void endingBtnClick(Analysis analysis) {
        endingBtnClick(analysis, -1);
    }

    void bannerFiveClick(Analysis analysis);

    void bannerShakeClick(Analysis analysis);

    void oldCloseClick();

    void oldBtnClick(Analysis analysis);

    void oldBottomBtnClick(Analysis analysis);
}
