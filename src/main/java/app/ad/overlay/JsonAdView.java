/*
 * Lays out an ad card from a JSON config read from the controller. The first array entry gives the
 * background rectangle and colour, an optional second entry gives the title rectangle and colour,
 * and a separate object gives the content rectangle. isReady takes the bounding box of these
 * rectangles, sizes and places the card to it, then offsets each child from the box's top-left
 * corner. initViews must run first: it creates the views, stacks content, background and title in
 * a root frame, and registers their IDs on an AdViewHolder.Builder kept in loader. setImage and
 * addContentView fill the content frame, which also holds the source and logo footer.
 */
package app.ad.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.wxpk.vivo.R;

import ads.ui.overlay.NativeAdView;
import ads.ui.overlay.AdViewHolder;
import app.overlay.view.AdCardView;
import app.config.loader.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAdView extends AdCardView {
	public View background;
	public TextView titleView;
	public FrameLayout rootLayout;
	public FrameLayout contentLayout;
	public LinearLayout footerLayout;



	public JsonAdView(@NonNull Context context, NativeAdView ad) {
		super(context,ad);
		Logger.logInfo(StringDecoder.decode(new byte[]{}, 0x96), StringDecryptor.decrypt2(new byte[]{}, 0x3B)+ad);
	}

	@Override
	public boolean isReady() {
		try {
            String value = controller.getValue(StringDecryptor.decrypt2(new byte[]{}, 0x0C));
			// Malformed JSON throws JSONException, which is caught below. The children then keep
			// their default layout, and the footer and childViews are still set up before true is
			// returned.
			JSONObject jsonObject = new JSONObject(value);
			Logger.logInfo(StringDecoder.decode(new byte[]{}, 0xEE), StringDecryptor.decrypt2(new byte[]{}, 0x2C)+value);
			JSONObject textInfo = jsonObject.optJSONObject(StringDecoder.decode(new byte[]{}, 0x0A));
			JSONArray jsonArray = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, 0x67));
			// Layout is applied only when the array has at least one entry and the content object
			// exists; otherwise execution goes straight to the footer.
			if (jsonArray!=null&& jsonArray.length()>0 && textInfo!=null) {
				JSONObject bgInfo = jsonArray.optJSONObject(0);

				JSONObject titleInfo = null;
				// The title entry is optional, and when absent the title rectangle defaults to the
				// background rectangle.
				if (jsonArray.length()>1 ){
					titleInfo=jsonArray.optJSONObject(1);
					if (titleInfo!=null) {
						String titleBgColor = titleInfo.optString(StringDecryptor.decrypt2(new byte[]{}, 0x33));
						if (!TextUtils.isEmpty(titleBgColor) && titleBgColor.contains(StringDecryptor.decrypt2(new byte[]{}, 0x81))) {
							titleView.setBackgroundColor(Color.parseColor(titleBgColor));
						}
					}
				}
				String bg = bgInfo.optString(StringDecryptor.decrypt2(new byte[]{}, 0x81));
				if (!TextUtils.isEmpty(bg) && bg.contains(StringDecryptor.decrypt2(new byte[]{}, 0x43))){
					background.setBackgroundColor(Color.parseColor(bg));
				}

				// optInt returns 0 for a missing key, so any absent coordinate or size counts as
				// 0.
				int xb = bgInfo.optInt(StringDecryptor.decrypt2(new byte[]{}, 0xF8));
				int yb = bgInfo.optInt(StringDecoder.decode(new byte[]{}, 0xD2));
				int wb = bgInfo.optInt(StringDecryptor.decrypt2(new byte[]{}, 0x7C));
				int hb = bgInfo.optInt(StringDecoder.decode(new byte[]{}, 0x10));
				int xb2 = xb + wb;
				int yb2 = yb + hb;

				int xt = xb;
				int yt = yb;
				int ht = hb;
				int xt2 = xb2;
				int wt = wb;
				int yt2 = yb2;
				if (titleInfo!=null) {
					xt = titleInfo.optInt(StringDecoder.decode(new byte[]{}, 0x7E));
					yt = titleInfo.optInt(StringDecoder.decode(new byte[]{}, 0xF4));
					wt = titleInfo.optInt(StringDecryptor.decrypt2(new byte[]{}, 0x93));
					ht = titleInfo.optInt(StringDecoder.decode(new byte[]{}, 0xD6));
					xt2 = xt + wt;
					yt2 = yt + ht;
				}

				int x = textInfo.optInt(StringDecoder.decode(new byte[]{}, 0xDA));
				int y = textInfo.optInt(StringDecoder.decode(new byte[]{}, 0x20));
				int w = textInfo.optInt(StringDecoder.decode(new byte[]{}, 0x77));
				int h = textInfo.optInt(StringDecryptor.decrypt2(new byte[]{}, 0x47));
				int x2 = x + w;
				int y2 = y + h;

				// 整体区域为背景、标题和内容三者的外接矩形
				int left = Math.min(Math.min(xb,xt), x);
				int top = Math.min(Math.min(yb,yt), y);
				int width = Math.max(Math.max(xb2,xt2), x2) - left;
				int height = Math.max(Math.max(yb2,yt2), y2) - top;


                // Example: background (10,20,100,50), title (0,30,40,10) and content (20,0,60,60)
                // give left 0, top 0, right max(110,40,80)=110 and bottom max(70,40,60)=70. The
                // card is therefore 110 by 70 at margin (0,0).
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
				layoutParams.topMargin=top;
				layoutParams.leftMargin=left;
				setLayoutParams(layoutParams);

                // Each child's margin is its coordinate minus the card origin, so in the example
                // the background gets left margin 10 and top margin 20.
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(wb, hb);
				layoutParams1.topMargin=yb-top;
				layoutParams1.leftMargin=xb-left;
                background.setLayoutParams(layoutParams1);

                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(wt, ht);
				layoutParams2.topMargin=yt-top;
				layoutParams2.leftMargin=xt-left;
				titleView.setLayoutParams(layoutParams2);

				FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(w, h);
				layoutParams3.topMargin=y-top;
				layoutParams3.leftMargin=x-left;
				contentLayout.setLayoutParams(layoutParams3);


			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// The footer is placed at the bottom right of the content frame whether or not the JSON
		// was applied. A second isReady call would add it again, and Android throws
		// IllegalStateException for a view that already has a parent.
		FrameLayout.LayoutParams footerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		footerLayoutParams.gravity=Gravity.BOTTOM|Gravity.RIGHT;
		contentLayout.addView(footerLayout,footerLayoutParams);
		addSourceAndLogo(footerLayout);

		// The three laid-out views are registered in the inherited childViews list.
		childViews.add(background);
		childViews.add(contentLayout);
		childViews.add(titleView);
		return true;
	}

	@Override
	public void setImage(Bitmap bitmap) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setId(R.id.z3y);
		imageView.setImageBitmap(bitmap);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity=Gravity.CENTER;
		contentLayout.addView(imageView, layoutParams);
	}

	@Override
	public void initViews() {
		contentLayout = new FrameLayout(getContext());
        background = new View(getContext());
        titleView = new TextView(getContext());
		rootLayout = new FrameLayout(getContext());
		footerLayout = new LinearLayout(getContext());
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// FrameLayout draws later children on top, so the background covers the content and the
		// title covers both wherever they overlap. Both stay transparent unless the JSON sets a
		// colour.
		rootLayout.addView(contentLayout);
		rootLayout.addView(background);
		rootLayout.addView(titleView);
		addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setId(R.id.inu);
		background.setId(R.id.a9s);
		titleView.setId(R.id.e8p);
		background.setBackgroundColor(Color.TRANSPARENT);
		titleView.setBackgroundColor(Color.TRANSPARENT);
		footerLayout.setId(R.id.t_e);
		// The builder is rooted at rootLayout so it can resolve the title, body and call-to-action
		// IDs assigned above.
		AdViewHolder.Builder builder = new AdViewHolder.Builder(rootLayout);
		builder.setTitleId(R.id.e8p);
		builder.setBodyId(R.id.inu);
		builder.setCallToActionId(R.id.t_e);
		loader = builder;

	}

	@Override
	public String getTitle() {
		return StringDecoder.decode(new byte[]{},0x03);
	}

	@Override
	public void addContentView(View view) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity=Gravity.CENTER;
        // Added views are centred and fill the content frame beneath the footer that isReady adds
        // later.
        contentLayout.addView(view,layoutParams);
	}

}
