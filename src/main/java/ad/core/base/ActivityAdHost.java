/*
 * Redeclares the host's activity accessor for hosts backed by an Activity.
 */
package ad.core.base;

import android.app.Activity;

public interface ActivityAdHost extends AdHost
{
	@Override
	public Activity getActivity();
}
