/*
 * Something that can attach an ad view under a target name and supply an Activity.
 */
package ad.core.base;

import android.app.Activity;
import android.view.View;

/**
 * 广告宿主
 */
public interface AdHost {

	public void attachView(View adView, String nativeTarget);
	
	public Activity getActivity();
}
