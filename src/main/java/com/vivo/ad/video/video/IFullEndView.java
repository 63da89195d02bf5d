/*
 * The contract of the card a video ad shows after playback. getView returns the view to add to the
 * screen. The setters fill in the ad tag, the app elements, the icon or gif icon, the background,
 * score, download count, size and texts. They also set the click listeners for the background, the
 * button and the close.
 */
package com.vivo.ad.video.video;

import android.graphics.Bitmap;
import android.view.View;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;

import java.io.File;

/** The card a video ad shows when its video ends (the ad's app, its button and the close). */
public interface IFullEndView {
    View getView();

    void setAdTag(String adTagLogoUrl, String adTagAction, String adTagText);

    void setAppElement(ADItemData itemData, boolean flag, String text);

    void setAppSize(long appSize);

    void setBg(Bitmap bitmap);

    void setBgClick(OnADWidgetItemClickListener listener);

    void setBtnClick(OnADWidgetItemClickListener listener);

    void setBtnText(ADItemData itemData);

    void setCloseClick(View.OnClickListener listener);

    void setDesc(String desc);

    void setDownloadCount(String downloadCount);

    void setIcon(Bitmap icon);

    void setIconGif(byte[] gifBytes, File gifFile);

    void setScore(float score);

    void setScoreState(boolean state);

    void setTitle(String title);

    void setVideoEndViewECommerce(ADItemData itemData, String desc);
}
