/*
 * Abstract overlay view that shows an ad's content and then attaches itself to a host. The content
 * comes from one of three sources: a prebuilt container view, a bitmap the config already holds,
 * or an image downloaded from the config's URLs. The constructor starts bindToHost when isReady()
 * holds. Only a successful download goes on by itself to bindLoader and attachToHost; the other
 * two paths just set contentReady, and onHostAttached finishes them later. Failures go to
 * controller.report while the controller state is not -1, and to AdItem.reportEvent when it is -1.
 */
package app.overlay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.wxpk.vivo.R;

import java.util.List;

import ad.core.base.AdHost;
import ad.core.base.AdManager;
import ad.core.base.AdItem;
import ads.ui.overlay.AdViewBase;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import app.game.sdk.core.ui.DensityUtil2;
import bitmap.cache.BitmapLoader;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class AdCardView extends BaseOverlayView {

    public AdCardView(@NonNull Context context, NativeAdView adController) {
        this(context, null, adController);
    }

    public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdView adController) {
        this(context, attrs, 0, adController);
    }

    public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdView adController) {
        super(context, attrs, defStyleAttr, adController);
        // The host is null here, so a later attachToHost from the download callback falls back to
        // AdManager.
        if (isReady()) {
            bindToHost(null);

        }
    }


    /**
     * The result arrives only through the callback; this call returns nothing.
     */
    public void requestAd(String url, BitmapLoader.LoadListener callback) {
        BitmapLoader.shared().load(getContext(), url, callback);
    }

    @Override
    public void onHostAttached(AdHost host) {
        // Does nothing until some bindToHost path has produced content.
        if (contentReady) {
            if (loader != null) {
                bindLoader(loader.build());
            }
            attachToHost(host, getTitle());
        }
    }

    @Override
    public void attachToHost(AdHost host, String position) {

        // prepare and refresh run before the state is read, so the check below sees the refreshed
        // state.
        if (controller != null) {
            controller.prepare();
            controller.refresh();
            if (controller.getState() != -1) {
                // A retry happens only when none of the three config values matches its expected
                // string, ignoring case.
                if (!StringDecoder.decode(new byte[]{}, 203).equalsIgnoreCase(
                        controller.getValue(StringDecryptor.decrypt2(new byte[]{}, 249)))
                        && !StringDecoder.decode(new byte[]{}, 110).equalsIgnoreCase(
                        controller.getValue(StringDecryptor.decrypt2(new byte[]{}, 90)))
                        && !StringDecryptor.decrypt2(new byte[]{}, 237).equalsIgnoreCase(
                        controller.getValue(StringDecoder.decode(new byte[]{}, 144)))) {
                    controller.handleRetry();
                }
            } else {
                AdItem.reportEvent(controller.getValue(StringDecryptor.decrypt2(new byte[]{}, 202)), AdItem.AdEventType.ERROR,
                        controller.getId());
            }

        }
        // With no host, the manager-wide attach is used. A failure to attach is logged and not
        // rethrown, so the caller continues.
        try {
            if (host != null) {
                host.attachView(this, position);
            } else {
                AdManager.getManager().attachView(this, position);
            }
        } catch (Exception e) {
            Logger.logException(StringDecryptor.decrypt2(new byte[]{}, 129), StringDecryptor.decrypt2(new byte[]{}, 174), e);
        }
    }

    public ImageView createImageView(Context context, Bitmap image) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(StringDecryptor.decrypt2(new byte[]{}, 103));
        // A null bitmap still yields a view, filled with a solid background colour in place of the
        // image.
        if (image != null) {
            imageView.setImageBitmap(image);
        } else {
            imageView.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 112)));
        }
        return imageView;
    }

    @Override
    public void bindLoader(AdViewHolder loader) {
        // The two layout steps are guarded separately, so a failure in the first, such as the cast
        // to FrameLayout.LayoutParams, still lets the second run.
        try {
            config.notifyVideoLayout(loader, childViews, (FrameLayout.LayoutParams) loader.getView().getLayoutParams());
        } catch (Exception e) {
            Logger.logException(StringDecryptor.decrypt2(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 250), e);
        }
        try {
            ViewGroup viewGroup = (ViewGroup) loader.getView();
            config.layoutWithParams(viewGroup, childViews, loader.getView().getLayoutParams());
        } catch (Exception e) {
            Logger.logException(StringDecryptor.decrypt2(new byte[]{}, 142), StringDecryptor.decrypt2(new byte[]{}, 138), e);
        }
    }


    /**
     * Any negative value maps to 1000; for example -1 gives 1000, while 0 and 5 are returned
     * unchanged.
     */
    public int getPriority(AdItem controller) {
        int priority = controller.getInt(StringDecoder.decode(new byte[]{}, 81));
        if (priority < 0) {
            return 1000;
        }
        return priority;
    }


    @Override
    public void bindToHost(AdHost host) {
        // A ready container has top priority. It is first removed from any existing parent,
        // because Android refuses to add a view that already has one.
        View content = config.getAdContainer();
        if (content != null) {
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            contentReady = true;
            addContentView(content);
            return;
        }
        String imageUrl = getFirstNonEmptyText();
        // A cached bitmap is shown at once without downloading. Neither this path nor the
        // container path attaches to a host.
        if (this.config.getImage() != null) {
            contentReady = true;
            setImage(config.getImage());
        } else {
            // With no URL and no body text, nothing can load, so the failure is reported and the
            // method stops.
            if (TextUtils.isEmpty(imageUrl)) {
                if (controller.getState() != -1) {
                    controller.report(StringDecoder.decode(new byte[]{}, 36), StringDecryptor.decrypt2(new byte[]{}, 150), "",
                            "");
                } else {
                    AdItem.reportEvent(controller.getValue(StringDecryptor.decrypt2(new byte[]{}, 20)),
                            AdItem.AdEventType.FAILED, controller.getId());
                }
                return;
            }
            requestAd(imageUrl, new BitmapLoader.LoadListener() {
                @Override
                public void onError(String url, String errMsg) {
                    // The controller is checked again because it can be null by the time the load
                    // completes.
                    if (controller == null) {
                        Logger.logInfo(StringDecoder.decode(new byte[]{}, 36), StringDecryptor.decrypt2(new byte[]{}, 14));
                        return;
                    }
                    if (controller.getState() != -1) {
                        controller.report(StringDecoder.decode(new byte[]{}, 11), errMsg, "", "");
                    } else {
                        AdItem.reportEvent(controller.getValue(StringDecryptor.decrypt2(new byte[]{}, 84)), AdItem.AdEventType.FAILED,
                                controller.getId());
                    }
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (controller == null) {
                        Logger.logInfo(StringDecryptor.decrypt2(new byte[]{}, 1), StringDecoder.decode(new byte[]{}, 139));
                        return;
                    }
                    if (bitmap == null) {
                        controller.report(StringDecoder.decode(new byte[]{}, 145), StringDecoder.decode(new byte[]{}, 36), "", "");
                        return;
                    }
                    // A recycled bitmap cannot be drawn, so it is reported as a failure instead of
                    // being shown.
                    if (bitmap.isRecycled()) {
                        controller.report(StringDecoder.decode(new byte[]{}, 16), StringDecryptor.decrypt2(new byte[]{}, 40), "",
                                "");
                    } else {
                        // The bitmap is stored in the config first, so a later bindToHost takes
                        // the cached-image path and does not download again.
                        config.setImage(bitmap);
                        contentReady = true;
                        setImage(bitmap);
                        if (loader != null) {
                            bindLoader(loader.build());
                        }
                        // This uses the host passed to bindToHost; from the constructor that is
                        // null, so AdManager performs the attach.
                        attachToHost(host, getTitle());
                    }
                }
            });
        }
    }


    public void initTextView(TextView tvSource) {
        // The tvSource argument is not read; only an empty AdMarker is registered with the config.
        config.setNativeView(new AdViewBase.AdMarker() {
        });
    }

    /**
     * The first non-empty tracking URL wins. The result is null only when config is null;
     * otherwise the body may be returned even if it is empty.
     */
    public String getFirstNonEmptyText() {
        String imageUrl = null;
        if (config != null) {
            List<String> images = config.getTrackingUrls();
            if (images != null && images.size() > 0) {
                for (String url : images) {
                    if (!TextUtils.isEmpty(url)) {
                        imageUrl = url;
                        break;
                    }
                }
            }
            // 列表中没有可用地址时退回到正文
            if (imageUrl == null) {
                imageUrl = config.getBody();
            }
        }
        return imageUrl;
    }


    public void addSourceAndLogo(LinearLayout llsource) {
        if (config == null) {
            return;
        }

        // The source label is added only when the title is non-empty, so the logo can be the only
        // child.
        if (!TextUtils.isEmpty(config.getTitle())) {
            TextView tvSource = new TextView(getContext());
            tvSource.setId(R.id.tv_source);
            tvSource.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 199)));
            tvSource.setText(config.getTitle());
            tvSource.setPadding(DensityUtil2.dp(getContext(), 5), 0, DensityUtil2.dp(getContext(), 5), 0);
            tvSource.setGravity(Gravity.CENTER);
            tvSource.setTextColor(Color.WHITE);
            tvSource.setTextSize(10);
            tvSource.setText(config.getTitle());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            llsource.addView(tvSource, params);
        }


        int h = DensityUtil2.dp(getContext(), 15);
        int w;
        ImageView iv = new ImageView(getContext());
        if (config.getIcon() != null) {
            // Keeps the icon's aspect ratio at a 15dp height. For example, a 200x50 icon with
            // h=45px gives w=200*45/50=180px. The multiplication comes before the integer
            // division, so precision is not lost early.
            w = config.getIcon().getWidth() * h / config.getIcon().getHeight();
            iv.setImageBitmap(config.getIcon());
        } else {
            // With no icon, a bundled drawable is used at a fixed 30dp by 15dp.
            w = DensityUtil2.dp(getContext(), 30);
            iv.setImageResource(R.drawable.gau);
        }
        iv.setId(R.id.qxj);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, DensityUtil2.dp(getContext(), 15));
        params.leftMargin = DensityUtil2.dp(getContext(), 10);
        llsource.addView(iv, params);
    }
}
