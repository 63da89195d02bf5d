/*
 * Shows a native ad as a bottom-aligned card with a footer holding the title, the advertiser name
 * and the call-to-action text, beside a media area. initViews inflates the layout, builds the
 * action row in code, registers view ids with the holder builder and fills the texts from config,
 * with fallbacks when they are empty. The media area is filled by setImage from a bitmap or by
 * addContentView from a view. Each of these first lays down a background through setupBackground,
 * which uses a given bitmap or loads one asynchronously. renderWithTitle starts an endlessly
 * repeating oscillation of the title, and close recycles the bitmap held in backgroundBitmap after
 * the base class closes.
 */
package app.ad.overlay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.drasanor.AspectRatioFrameLayout;
import com.dw.wxpk.vivo.R;

import bitmap.cache.BitmapLoader;
import app.game.sdk.core.ui.DensityUtil2;
import app.config.loader.Logger;
import ad.core.base.AdHost;
import ads.ui.overlay.AdViewHolder;
import ads.ui.overlay.NativeAdView;
import ads.ui.overlay.AdViewBase.AdMarker;
import app.overlay.view.AdCardView;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeImageAdView extends AdCardView {
	/**
	 * Static, so it is shared by every instance. It sets the card height in isReady and the media
	 * width in initViews, and a change affects all views created afterwards.
	 */
	public static int widthDp = 100;

	/**
	 * Bitmap owned by this view and recycled in close. It is set either to a copy made in setImage
	 * or to the result of the asynchronous load in setupBackground.
	 */
	public Bitmap backgroundBitmap;
	public ViewGroup contentView;
	public RelativeLayout footerLayout;
	public TextView titleView;
	public AspectRatioFrameLayout mediaContainer;
	public LinearLayout actionLayout;

	static {
		// Decoded value is discarded.
		StringDecoder.decode(new byte[]{}, 148);
	}

	public NativeImageAdView(@NonNull Context context, NativeAdView builder) {
		super(context, builder);
	}


	@Override
	public void renderWithTitle(AdHost host, String title) {
		super.renderWithTitle(host, title);
		AnimatorSet animSet = new AnimatorSet();
		// The keyframes swing 0, 15, 0, -15 three times and end at 0, 13 values in one 1000ms
		// cycle. The set's duration applies to this child animator, and the cycle repeats until
		// stopped.
		ObjectAnimator animator = ObjectAnimator.ofFloat(titleView, StringDecryptor.decrypt2(new byte[]{}, 33), 0, 15, 0, -15, 0, 15, 0, -15, 0,15,0,-15,0);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animSet.setDuration(1000);
		animSet.play(animator);
		// Kept in the base class's animator field so the running animation stays reachable after
		// this method returns.
		this.animator = animSet;
		animSet.start();
	}

	@Override
	public boolean isReady() {
		// Full width, with widthDp converted to pixels as the height: 100dp is 300px at density 3.
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(getContext(), widthDp)));
		return true;
	}

	@Override
	public void setImage(Bitmap bitmap) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		imageView.setId(R.id.z3y);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		// Square bitmaps under 150px a side keep their pixel size, centred. Anything else fills
		// the area: 100x100 stays 100x100, while 100x200 or 200x200 fill.
		if(w==h&&(w<150||h<150)){
			params.width = w;
			params.height = h;
		}
		// The background gets its own mutable RGB_565 copy, so recycling it in close leaves the
		// caller's bitmap untouched.
		backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565,true);
		setupBackground(mediaContainer, backgroundBitmap);
		mediaContainer.addView(imageView, params);
		addSourceAndLogo(actionLayout);
	}

	@Override
	public void initViews() {
		contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.plo, null);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.BOTTOM;
		addView(contentView, flp);
		// These lookups run on this view after addView, so they search the inflated content
		// subtree.
		footerLayout = findViewById(R.id.a9s);
		titleView = findViewById(R.id.e8p);
		TextView sourceName = findViewById(R.id.title_text);
		TextView actionName = findViewById(R.id.we);
		mediaContainer = findViewById(R.id.inu);
		ImageView closeView = findViewById(R.id.c31);
		// The action row is created in code at the bottom right of the footer. Giving it id t_e
		// lets the builder's call-to-action id resolve to it.
		actionLayout = new LinearLayout(getContext());
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionLayout.setId(R.id.t_e);
		RelativeLayout.LayoutParams family = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		family.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		family.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerLayout.addView(actionLayout, family);
		AdViewHolder.Builder builder = new AdViewHolder.Builder(contentView);
		builder.setTitleId(R.id.e8p);
		builder.setBodyId(R.id.inu);
		builder.setCallToActionId(R.id.t_e);
		builder.setPriceId(R.id.title_text);
		builder.setMediaId(R.id.we);
		loader = builder;

		ViewGroup.LayoutParams lp = mediaContainer.getLayoutParams();
		// Media width is the card height times 16/9, multiplied before the integer division: 300px
		// height gives 4800 / 9 = 533px.
		lp.width = DensityUtil2.dpToPx(getContext(), widthDp) * 16 / 9;
		mediaContainer.setLayoutParams(lp);

		childViews.add(footerLayout);
		childViews.add(mediaContainer);
		childViews.add(titleView);
		childViews.add(sourceName);

		// A null or empty call-to-action hides the text with INVISIBLE, which keeps its space in
		// the footer.
		String shortName = config.getCallToAction();
		if(TextUtils.isEmpty(shortName))
			shortName = "";
		if(!TextUtils.isEmpty(shortName)){
			actionName.setText(shortName);
		}else actionName.setVisibility(View.INVISIBLE);

		shortName = config.getLabel();
		// An empty label falls back to a built-in title.
		if(!TextUtils.isEmpty(shortName)){
			titleView.setText(shortName);
		}else titleView.setText(StringDecoder.decode(new byte[]{}, 70));

		shortName = config.getAdvertiser();
		// An empty advertiser name likewise falls back to a built-in string.
		sourceName.setText(!TextUtils.isEmpty(shortName) ? shortName : StringDecoder.decode(new byte[]{}, 238));

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Swallows clicks on the card itself.
			}
		});
		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		initTextView(titleView);
	}


	@Override
	public void close() {
		super.close();
		// The null and isRecycled checks let close run more than once without recycling twice.
		if(backgroundBitmap!=null&&!backgroundBitmap.isRecycled()){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	@Override
	public String getTitle() {
		return StringDecryptor.decrypt2(new byte[]{}, 28);
	}

	@Override
	public void initTextView(TextView text) {
		// Registers an AdMarker with no members as config's native view; the TextView argument is
		// not read.
		config.setNativeView(new AdMarker() {

		});
	}

	@Override
	public void addContentView(View adView) {
		FrameLayout.LayoutParams newLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Children are stacked in add order, so the config image and overlay lie beneath the ad
		// view added after them.
		Bitmap bitmap = config.getImage();
		setupBackground(mediaContainer, bitmap);
		mediaContainer.addView(adView, newLp);
		addSourceAndLogo(actionLayout);
	}

	/**
	 * Follows one of three paths. With a bitmap it adds an image view and a stretched overlay
	 * drawable on top. Without one but with text from getFirstNonEmptyText, it adds an empty image
	 * view and the overlay now, then fills the image when the request succeeds. With neither, it
	 * only sets a background color.
	 */
	public final void setupBackground(FrameLayout holder, Bitmap bitmap) {
		if(bitmap != null) {
			final ImageView bg = createImageView(getContext(), bitmap);
			holder.addView(bg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			ImageView iconView = new ImageView(getContext());
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			iconView.setImageResource(R.drawable.j34);
			holder.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		} else {
			final String url = getFirstNonEmptyText();
			if(!TextUtils.isEmpty(url)){
				final ImageView bg = createImageView(getContext(), null);
				holder.addView(bg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				ImageView iconView = new ImageView(getContext());
				iconView.setScaleType(ImageView.ScaleType.FIT_XY);
				iconView.setImageResource(R.drawable.j34);
				holder.addView(iconView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				requestAd(url, new BitmapLoader.LoadListener() {
					@Override
					public void onError(String url, String s) {
						// If controller is gone by the time the load fails, it only logs;
						// otherwise it logs the error and sets a fallback background color.
						if(controller == null){
							Logger.logInfo(StringDecoder.decode(new byte[]{}, 124), StringDecoder.decode(new byte[]{}, 75));
						}else {
							Logger.logTrace(StringDecoder.decode(new byte[]{}, 81), StringDecryptor.decrypt2(new byte[]{}, 48) + s);
							holder.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 238)));
						}
					}

					@Override
					public void onSuccess(String url, Bitmap bitmap) {
						// A null controller means the view has been torn down, so the result is
						// dropped; a null bitmap gets the fallback color instead.
						if(controller == null){
							Logger.logInfo(StringDecoder.decode(new byte[]{}, 126), StringDecryptor.decrypt2(new byte[]{}, 240));
							return;
						}
						if(bitmap == null) {
							Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 175), StringDecryptor.decrypt2(new byte[]{}, 20));
							holder.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 238)));
							return;
						} else Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 175), StringDecoder.decode(new byte[]{}, 102));
						// Storing the loaded bitmap here makes close recycle it too.
						backgroundBitmap = bitmap;
						bg.setImageBitmap(backgroundBitmap);
					}
				});
			} else
				holder.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 87)));
		}
		// Logged on every path, before any asynchronous load has finished.
		Logger.logTrace(StringDecryptor.decrypt2(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 149));
	}
}
