/*
 * Builds an ad card on top of the inherited overlay AdCardView. initViews first calls initLayout,
 * which picks and inflates a layout from the controller's layout mode. It then maps that layout's
 * ids into an AdViewHolder builder and fills the description, button and title text from config.
 * Ad media goes into mediaContainer through addContentView for a view or setImage for a bitmap.
 * Each stacks a background and mask, then the content, then a badge row in the bottom-right
 * corner. renderWithTitle reveals the close button, possibly after a delay, and starts a repeating
 * pulse on the button area; close recycles the background bitmap.
 */
package app.ads.sdk.ui.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drasanor.AspectRatioFrameLayout;
import com.dw.wxpk.vivo.R;

import ad.core.base.AdHost;
import ads.ui.overlay.AdViewBase;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import bitmap.cache.BitmapLoader;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdCardView extends app.overlay.view.AdCardView {
    public ImageView closeButton;
    public LinearLayout adBadgeLayout;
    public TextView title_text;
    public View cardRoot;
    public TextView descriptionText;
    public TextView actionButtonText;
    public AspectRatioFrameLayout mediaContainer;
    /**
     * Layout resource picked by initLayout; it is n5p for mode 16 and for any unknown mode, and
     * x16 for mode 17.
     */
    public int layoutResId;
    /**
     * Background bitmap held by this view: either the RGB_565 copy made in setImage or the bitmap
     * delivered by the loader in addBackground. close recycles it and clears the field.
     */
    public Bitmap backgroundBitmap;
    /**
     * Layout mode after initLayout is always 16 or 17. adjustText reads it, so it must be set
     * before any button text is built.
     */
    public int layoutMode;

    public AdCardView(@NonNull Context host, @NonNull NativeAdView source) {
        super(host, source);
    }

    @Override
    public void initViews() {
        // Must run first: it inflates the layout and sets cardRoot, which the holder builder and
        // every findViewById below depend on.
        initLayout();
        // The builder maps ad fields to view ids in the inflated layout and is stored in the
        // inherited loader field.
        AdViewHolder.Builder viewHolderBuilder = new AdViewHolder.Builder(cardRoot);
        viewHolderBuilder.setTitleId(R.id.e8p);
        viewHolderBuilder.setAdvertiserId(R.id.inu);
        viewHolderBuilder.setCallToActionId(R.id.t_e);
        viewHolderBuilder.setPriceId(R.id.title_text);
        viewHolderBuilder.setBodyId(R.id.we);
        loader = viewHolderBuilder;
        closeButton = findViewById(R.id.c31);
        // Built in code rather than found in the layout. It takes the call-to-action id registered
        // above and is later attached bottom-right in mediaContainer by addContentView or
        // setImage.
        adBadgeLayout = new LinearLayout(getContext());
        title_text = findViewById(R.id.title_text);
        mediaContainer = findViewById(R.id.inu);
        descriptionText = findViewById(R.id.we);
        actionButtonText = findViewById(R.id.e8p);
        adBadgeLayout.setOrientation(LinearLayout.HORIZONTAL);//设置子元素水平排列
        adBadgeLayout.setId(R.id.t_e);

        // Goes into the inherited childViews list; title_text joins it only when the layout
        // contains that view.
        childViews.add(cardRoot);
        childViews.add(mediaContainer);
        childViews.add(actionButtonText);

        String content = "";
        // content
        if (!TextUtils.isEmpty(config.getCallToAction())) {
            content = config.getCallToAction();
        }
        // The description shows the config's call-to-action. When that is empty the view goes
        // INVISIBLE, so it still keeps its space in the layout.
        if (!TextUtils.isEmpty(content)) {
            descriptionText.setText(content);
        } else {
            descriptionText.setVisibility(INVISIBLE);
        }

        // button
        String btn_text = config.getLabel();
        // An empty label falls back to a StringDecryptor value. Either text goes through
        // adjustText, which may split a four-character label in mode 16.
        if (!TextUtils.isEmpty(btn_text)) {
            btn_text = adjustText(btn_text);
        } else {
            btn_text = adjustText(StringDecryptor.decrypt(new byte[]{}, 152));
        }
        actionButtonText.setText(btn_text);

        // title
        if (title_text != null) {
            // The default title is a StringDecoder value, replaced by the config title when that
            // is non-empty.
            String titleStr = StringDecoder.decrypt(new byte[]{}, 237);
            if (!TextUtils.isEmpty(config.getTitle())) {
                titleStr = config.getTitle();
            }
            title_text.setText(titleStr);
            childViews.add(title_text);
        }
        setupListeners(actionButtonText);
        // The close button starts hidden; renderWithTitle is what makes it visible.
        closeButton.setVisibility(INVISIBLE);

    }

    public final void initLayout() {
        layoutMode = controller.getLayoutMode();
        int LAYOUT_MODE_1_1 = 16;
        // Example: mode 16 gives n5p and mode 17 gives x16. Any other mode, such as 0, is reset to
        // 16, records an extra on the controller and uses n5p.
        if (layoutMode == LAYOUT_MODE_1_1) {
            layoutResId = R.layout.n5p;
        } else if (layoutMode == 17) {
            layoutResId = R.layout.x16;
        } else {
            // 未知模式时回退到默认布局
            layoutMode = LAYOUT_MODE_1_1;
            controller.putExtra(StringDecoder.decrypt(new byte[]{}, 102),
                    StringDecoder.decrypt(new byte[]{}, 139));
            layoutResId = R.layout.n5p;
        }
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Inflated with a null root so that the params below decide placement: full width, wrapped
        // height, centered in this frame.
        View contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
        addView(contentView, layoutParams);
        setBackgroundColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 101)));
        // Looked up only after addView, so the search runs over the newly inflated hierarchy.
        cardRoot = findViewById(R.id.a9s);
    }

    /**
     * Sets a click listener on the whole card, gives config an AdMarker, keeps the inner w_h view
     * stretched to cardRoot's size, and routes close-button clicks to close().
     */
    public final void setupListeners(TextView btn) {
        // 设置点击监听器
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        config.setNativeView(new AdViewBase.AdMarker() {
        });
        // 监听全局布局变化监听器用来处理布局变化事件
        ViewTreeObserver observer = cardRoot.getViewTreeObserver();
        // On each layout pass the w_h child is compared with cardRoot. If it is smaller in either
        // dimension, it gets cardRoot's size, which causes another pass. Once it is at least as
        // large both ways, the listener removes itself. Example: root 1080x600 with child 1080x500
        // is resized to 1080x600, and the next pass removes the listener.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardRoot.getLayoutParams();
                int parentWidth = cardRoot.getWidth();
                int parentHeight = cardRoot.getHeight();
                View child = cardRoot.findViewById(R.id.w_h);
                int width = child.getWidth();
                int height = child.getHeight();
                if (width < parentWidth || height < parentHeight) {
                    params.width = parentWidth;
                    params.height = parentHeight;
                    child.setLayoutParams(params);
                } else {
                    // 移除布局变换监听器
                    cardRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        observer.addOnGlobalLayoutListener(listener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Child order sets drawing order: background and mask first, then the ad content, then the
     * badge row on top.
     */
    @Override
    public void addContentView(View contentView) {
        // 设置布局参数
        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // 设置1.6宽高比
        float ratio = 1.6f;
        // The card uses a fixed 1.6 ratio for the media area, and the same value is logged.
        mediaContainer.setAspectRatio(ratio);
        Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 231),
                StringDecryptor.decrypt(new byte[]{}, 17) + ratio);

        // 图像背景
        addBackground(mediaContainer, config.getImage());

        // 添加广告内容
        if (contentView instanceof ConstraintLayout) {
            mediaContainer.addView(contentView);
        } else {
            mediaContainer.addView(contentView, layoutParams);
        }

        // Set layout parameters for another View
        FrameLayout.LayoutParams otherLayoutParams;
        otherLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        otherLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Add another View with different layout parameters
        mediaContainer.addView(adBadgeLayout, otherLayoutParams);
        addSourceAndLogo(adBadgeLayout);
    }

    @Override
    public void renderWithTitle(@NonNull AdHost host, @NonNull String title) {
        super.renderWithTitle(host, title);
        // The delay is passed to postDelayed, so it is in milliseconds. For example, 3000 shows
        // the close button after 3 seconds, and 0 or less shows it at once.
        int delayTime = getPriority(controller);
        if (delayTime > 0) {
            // A no-argument Handler binds to the calling thread's looper, so this is expected to
            // run on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(VISIBLE);
                }
            }, delayTime);
        } else {
            closeButton.setVisibility(VISIBLE);
        }

        View buttonLayout = cardRoot.findViewById(R.id.btn_layout);
        // Two animators on buttonLayout each step a float property 1 to 0.8 to 1 over 1000 ms.
        // Repeat is set on each animator because AnimatorSet itself does not repeat. The set is
        // kept in the inherited animator field.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(buttonLayout, StringDecoder.decrypt(new byte[]{}, 125), 1f, 0.8f, 1f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(buttonLayout, StringDecoder.decrypt(new byte[]{}, 82), 1f, 0.8f, 1f);
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);//无限次
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(1000);
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        animator = animatorSet;
        animatorSet.start();
    }

    /**
     * Same layering as addContentView, but the ad content is an ImageView scaled FIT_CENTER, with
     * no aspect ratio set here.
     */
    @Override
    public void setImage(@NonNull Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.z3y);
        // 设置布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Bitmap.copy returns a new bitmap, so close recycles this copy and not the caller's
        // bitmap. RGB_565 drops alpha and uses two bytes per pixel instead of four.
        this.backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true); // 转换为RGB_565格式
        // 图像背景
        addBackground(mediaContainer, backgroundBitmap);
        // 添加广告内容
        mediaContainer.addView(imageView, layoutParams);

        FrameLayout.LayoutParams otherLayoutParams;
        otherLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        otherLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // 添加另一个视图
        mediaContainer.addView(adBadgeLayout, otherLayoutParams);
        addSourceAndLogo(adBadgeLayout);
    }

    /**
     * There are three paths. A given bitmap is shown at once under a stretched mask. With no
     * bitmap but a non-empty text from getFirstNonEmptyText, an empty image and mask are added now
     * and the image is filled when loading finishes. With neither, the container gets a solid
     * color.
     */
    public final void addBackground(@NonNull AspectRatioFrameLayout container, @Nullable Bitmap bitmap) {
        // 设置广告背景
        if (bitmap != null) {
            ImageView backgroundView = createImageView(getContext(), bitmap);
            container.addView(backgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // 添加蒙版
            ImageView maskView = new ImageView(getContext());
            maskView.setScaleType(ImageView.ScaleType.FIT_XY); // 拉伸大小
            maskView.setImageResource(R.drawable.j34); // 设置背景资源
            container.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            String url = getFirstNonEmptyText();
            if (!TextUtils.isEmpty(url)) {
                ImageView backgroundView = createImageView(getContext(), null);
                container.addView(backgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // 添加蒙版
                ImageView maskView = new ImageView(getContext());
                maskView.setScaleType(ImageView.ScaleType.FIT_XY); // 拉伸大小
                maskView.setImageResource(R.drawable.j34); // 设置背景资源
                container.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Both callbacks first check controller. When it is null they only log and return,
                // leaving the container untouched.
                requestAd(url, new BitmapLoader.LoadListener() {
                    @Override
                    public void onSuccess(String url1, Bitmap bitmap) {
                        if (controller == null) {
                            Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 87),
                                    StringDecryptor.decrypt(new byte[]{}, 73));
                            return;
                        }
                        // A success with a null bitmap falls back to a solid color, as onError
                        // does.
                        if (bitmap == null) {
                            Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 189),
                                    StringDecoder.decrypt(new byte[]{}, 168));
                            container.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 222)));
                            return;
                        }
                        Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 248),
                                StringDecoder.decrypt(new byte[]{}, 2));
                        // Stored in the field so that close recycles the loaded bitmap too.
                        AdCardView.this.backgroundBitmap = bitmap;
                        backgroundView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(String url, String message) {
                        if (controller == null) {
                            Logger.logInfo(StringDecryptor.decrypt(new byte[]{}, 189),
                                    StringDecoder.decrypt(new byte[]{}, 219));
                            return;
                        }
                        Logger.logTrace(StringDecryptor.decrypt(new byte[]{}, 228),
                                StringDecryptor.decrypt(new byte[]{}, 230) + message);
                        container.setBackgroundColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 99)));
                    }
                });
            } else {
                // No bitmap and no text from getFirstNonEmptyText: only a solid color is set and
                // nothing is loaded.
                container.setBackgroundColor(Color.parseColor(StringDecoder.decrypt(new byte[]{}, 90)));
            }
        }
        Logger.logTrace(StringDecoder.decrypt(new byte[]{}, 246),
                StringDecryptor.decrypt(new byte[]{}, 195));
    }

    /**
     * The parent close runs first. The isRecycled check and nulling the field make a second call
     * skip the recycle.
     */
    @Override
    public void close() {
        super.close();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @NonNull
    @Override
    public String getTitle() {
        // Returns a fixed StringDecryptor value, not the config title.
        return StringDecryptor.decrypt(new byte[]{}, 64);
    }

    @Override
    public boolean isReady() {
        // As a side effect this resizes the card to fill its parent, centered; the method always
        // reports true.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        return true;
    }

    // 四个字符的按钮文字在布局模式16下从中间插入分隔内容
    public final String adjustText(String text) {
        // Example in mode 16: "ABCD" becomes "AB" plus the decrypted separator plus "CD". Empty
        // text, other lengths and mode 17 are returned unchanged.
        if (!TextUtils.isEmpty(text) && text.length() == 4 && layoutMode == 16) {
            return text.substring(0, 2) + StringDecryptor.decrypt(new byte[]{}, 167) + text.substring(2);
        }
        return text;
    }
}
