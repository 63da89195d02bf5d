/*
 * Shows a native ad as a wide banner over an animated background, sized by the controller's layout
 * mode. initViews inflates the layout, wires the close button and registers the body and
 * call-to-action ids with a view holder builder. isReady then sizes the card, the background and
 * the close button, and may widen a shared container from AdManager, saving its old width in
 * maxWidth. close puts that width back before the base class closes. setImage and addContentView
 * put the ad's picture or view into the aspect-ratio content container.
 */
package app.ad.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.drasanor.AspectRatioFrameLayout;
import com.bumptech.glide.Glide;
import com.dw.wxpk.vivo.R;

import app.game.sdk.core.ui.DensityUtil2;
import ad.core.base.AdManager;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import app.overlay.view.AdCardView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeGifAdView extends AdCardView {
	public ImageView closeButton;
	public ImageView gifBackground;
	public AspectRatioFrameLayout contentContainer;
	public View rootView;
	/**
	 * Width the shared container had before isReady widened it; stays 0 when no widening happened,
	 * which tells close to skip the restore.
	 */
	public int maxWidth;

	public NativeGifAdView(@NonNull Context context, NativeAdView builder) {
		super(context, builder);
	}

	@Override
	public boolean isReady() {
		// Banner height is 50dp by default, 100dp in mode 8 and 80dp in mode 7; only those two
		// modes resize the close button, to a fifth or a quarter of the height.
		int mode = controller.getLayoutMode();
		int heightPx = DensityUtil2.dpToPx(getContext(), 50F);
		ViewGroup.LayoutParams lp = closeButton.getLayoutParams();
		switch(mode) {
			case 8:
				heightPx = DensityUtil2.dpToPx(getContext(), 100);
				lp.height = heightPx / 5;
				closeButton.setLayoutParams(lp);
				break;
			case 7:
				heightPx = DensityUtil2.dpToPx(getContext(), 80);
				lp.height = heightPx / 4;
				closeButton.setLayoutParams(lp);
				break;
		}
		// The card is six times as wide as it is high. For example, mode 7 at density 2 gives
		// 160px height, a 40px close button and a 960px wide card.
		int contentWidth = heightPx * 6;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, heightPx);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(params);
		lp = gifBackground.getLayoutParams();
		lp.width = contentWidth;
		lp.height = heightPx;
		gifBackground.setLayoutParams(lp);

		// The container is only ever widened, never narrowed. A MATCH_PARENT or WRAP_CONTENT width
		// is a negative constant, so the test passes and that constant is what gets saved and
		// later restored.
		ViewGroup container = AdManager.getManager().getContainer(StringDecoder.decode(new byte[]{}, 27));

		if(container != null) {
			lp = container.getLayoutParams();
			int width = lp.width;
			if(contentWidth > width) {
				maxWidth = width;
				lp.width = contentWidth;
				container.setLayoutParams(lp);
			}
		}
		return true;
	}

	@Override
	public void setImage(Bitmap image) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(image);
		int contentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int contentHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		contentContainer.addView(imageView, new FrameLayout.LayoutParams(contentWidth, contentHeight));
	}

	@Override
	public void initViews() {
		// With a null parent the root's XML layout attributes are ignored, so addView gives it
		// default FrameLayout params.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.ejh, null);
		addView(rootView);
		contentContainer = rootView.findViewById(R.id.inu);
		closeButton = rootView.findViewById(R.id.c31);
		LinearLayout actionLayout = rootView.findViewById(R.id.t_e);
		gifBackground = rootView.findViewById(R.id.axi);
		AdViewHolder.Builder builder = new AdViewHolder.Builder(rootView);
		builder.setBodyId(R.id.inu);
		builder.setCallToActionId(R.id.t_e);
		loader = builder;
		// 16 / 10F is float division, giving 1.6 rather than integer 1.
		contentContainer.setAspectRatio(16 / 10F);
		contentContainer.setMode(0);
		// Glide plays the GIF drawable as an animation when loading it into the background view.
		Glide.with(getContext()).load(R.drawable.native_msg_gif_bg).into(gifBackground);
		addSourceAndLogo(actionLayout);
		childViews.add(rootView);
		childViews.add(contentContainer);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	@Override
	public void close() {
		// Restores the container width widened in isReady().
		ViewGroup container = AdManager.getManager().getContainer(StringDecryptor.decrypt2(new byte[]{}, 104));
		// Restores only when isReady actually saved a width; close is also reached from the close
		// button set up in initViews.
		if(container != null && maxWidth != 0) {
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			lp.width = maxWidth;
			container.setLayoutParams(lp);
		}
		super.close();
	}

	@Override
	public String getTitle() {
		return StringDecryptor.decrypt2(new byte[]{}, 240);
	}

	@Override
	public void addContentView(View adView) {
		// An ad view supplied this way fills the whole content container.
		FrameLayout.LayoutParams newLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentContainer.addView(adView, newLp);
	}
}
