/*
 * Builds a white ad card whose content sits in a frame with a footer for source and logo at the
 * bottom right, an optional full-size GIF border and a close button at the top right. The card's
 * position and size are read from the controller's config. initViews creates the container, the
 * image frame and the footer, and registers their IDs on an AdViewHolder.Builder kept in loader.
 * It also reads an opacity percentage that decides whether the border is shown. isReady then adds
 * and lays out the children, so initViews must run before it.
 */
package app.ad.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.drasanor.AspectRatioFrameLayout;
import com.dw.wxpk.vivo.R;

import ads.ui.overlay.NativeAdView;
import ads.ui.overlay.AdViewHolder;
import app.game.sdk.core.ui.DensityUtil2;
import app.overlay.view.AdCardView;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import pl.droidsonroids.gif.GifImageView;

/**
 * 广告卡片视图
 * 包含内容区、角标区、可选的GIF边框和关闭按钮
 */
public class GifAdView extends AdCardView {
	public FrameLayout mContainer;
	public AspectRatioFrameLayout mImageView;
	public LinearLayout mFooter;
	public boolean showBorder=true;
	@Override
	public boolean isReady() {
            // Position and size arrive as strings from the controller, and Integer.parseInt throws
            // NumberFormatException on null or non-numeric text; nothing here catches it, so it
            // leaves isReady.
            int x = Integer.parseInt(controller.getValue(StringDecryptor.decrypt2(new byte[]{}, 0x7E)));
            int y = Integer.parseInt(controller.getValue(StringDecryptor.decrypt2(new byte[]{}, 0x4E)));
            int w = Integer.parseInt(controller.getValue(StringDecoder.decode(new byte[]{}, 0xCF)));
            int h = Integer.parseInt(controller.getValue(StringDecoder.decode(new byte[]{}, 0x3E)));
            // dp values become pixels so the margins and close button keep the same physical size
            // on every screen density.
            int padding=DensityUtil2.dpToPx(getContext(),2.0F);
            int closeSize=DensityUtil2.dpToPx(getContext(),15.0F);
            // Height is six fifths of width using integer division, e.g. w=300 gives 360 and w=301
            // gives 361.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, w*6/5);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(padding,padding,padding,padding);
            // FrameLayout draws later children on top, so the order is image frame, footer,
            // border, then close button last, which keeps the button above the border and first to
            // receive touches.
            mContainer.addView(mImageView);
			FrameLayout.LayoutParams footerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			footerLayoutParams.gravity=Gravity.BOTTOM|Gravity.RIGHT;
			// Each isReady call adds the same footer again, and Android throws
			// IllegalStateException when a view that already has a parent is added, so isReady
			// must run once per instance.
			mContainer.addView(mFooter,footerLayoutParams);
			addSourceAndLogo(mFooter);


            // showBorder keeps its default of true unless initViews read an opacity below 0.5.
            if (showBorder){
                GifImageView imageView=new GifImageView(getContext());
				// FIT_XY with MATCH_PARENT stretches the border drawable over the whole container.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(R.drawable.native_msg_gif_border);
                ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mContainer.addView(imageView,params);
            }
			ImageView mClose = new ImageView(getContext());
			mClose.setImageResource(R.drawable.native_close);
			FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(closeSize, closeSize);
			closeLayoutParams.gravity=Gravity.TOP|Gravity.RIGHT;
			closeLayoutParams.setMargins(padding,padding,padding,padding);
			mContainer.addView(mClose,closeLayoutParams);
			mClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GifAdView.this.close();
                }
            });
            // The card gets the configured w by h and is placed by margins, e.g. x=20, y=40 puts
            // its top-left corner 20 px right and 40 px down inside a parent that honours
            // FrameLayout margins.
            FrameLayout.LayoutParams selfLayoutParams = new FrameLayout.LayoutParams(w,h);
            selfLayoutParams.topMargin = y;
            selfLayoutParams.leftMargin = x;
            setLayoutParams(selfLayoutParams);
            setBackgroundColor(Color.WHITE);
			return true;
	}
	public GifAdView(@NonNull Context context, @NonNull NativeAdView ad) {
		super(context,ad);
	}

	@Override
	public void setImage(Bitmap bitmap) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		mImageView.addView(imageView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 初始化视图
	 * 设置内容布局和加载器
	 */
	@Override
	public void initViews() {
		mContainer=new FrameLayout(getContext());
		mImageView=new AspectRatioFrameLayout(getContext());
		mFooter=new LinearLayout(getContext());
		mFooter.setOrientation(LinearLayout.HORIZONTAL);
		// These IDs are the same ones passed to the builder below, so the holder finds the body
		// (image frame) and call to action (footer) under mContainer.
		mContainer.setId(R.id.a9s);
		mImageView.setId(R.id.inu);
		mFooter.setId(R.id.t_e);
		addView(mContainer);
		childViews.add(mContainer);
		AdViewHolder.Builder builder = new AdViewHolder.Builder(mContainer);
        builder.setBodyId(R.id.inu);
        builder.setCallToActionId(R.id.t_e);
		loader = builder;

		try {
			// The value is a percentage divided by 100: "40" gives alpha 0.4 and no border, "50"
			// gives 0.5 with border, and "0" is turned into 1 (fully opaque). Null or empty text
			// keeps the defaults. A parse failure is caught, so alpha and showBorder stay
			// unchanged.
			String s = controller.getValue(StringDecoder.decode(new byte[]{}, 0x56));
			Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 0x4D), StringDecoder.decode(new byte[]{}, 0xFB)+s);
			if (!(s==null||s.isEmpty())) {
				float v = Float.parseFloat(s)/100;
				if (v==0.0f){
					v=1;
				}
                showBorder=v>=0.5f;
                setAlpha(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取广告标题
	 * @return 广告标题
	 */
	@Override
	public String getTitle() {
		return  StringDecryptor.decrypt2(new byte[]{}, 0x12);
	}

	/**
	 * 添加内容视图
	 * @param view 要添加的视图
	 */
	@Override
	public void addContentView(View view) {
		// Views added here fill the aspect-ratio frame, the same place setImage puts its bitmap.
		mImageView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
}
