/*
 * Carries the display data of one native ad: title, description, icon and click URLs, plus slot
 * data. It serializes these to a JSON string. The constructor fills the display fields, and update
 * fills the slot fields afterwards.
 */
package ad.core.base;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDescriptor
{
	public String title;
	public String description;
	public String iconUrl;
	public String clickUrl;
	public int index;
	public String packageName;
	public String appId;
	public String buttonText;
	/**
	 * Until update is called, index stays 0 and packageName, appId and buttonText stay null.
	 */
	public AdDescriptor(String title, String description, String iconUrl, String clickUrl)
	{
		this.title = title;
		this.description = description;
		this.iconUrl = iconUrl;
		this.clickUrl = clickUrl;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns an empty string when any put throws, so the caller gets no partial JSON.
	 */
	public String toJson()
	{	
		JSONObject object = new JSONObject();
        try
        {
        	// With org.json, putting a null value removes that key, so fields still null are left
        	// out of the output.
        	object.put(StringDecryptor.decrypt2(new byte[]{}, 129), index);
        	object.put(StringDecryptor.decrypt2(new byte[]{}, 26), packageName);
        	object.put(StringDecryptor.decrypt2(new byte[]{}, 92), appId);
        	object.put(StringDecoder.decode(new byte[]{}, 90), buttonText);
        	object.put(StringDecryptor.decrypt2(new byte[]{}, 104), title);
        	object.put(StringDecoder.decode(new byte[]{}, 49), description);
        	object.put(StringDecoder.decode(new byte[]{}, 128), iconUrl);
        	object.put(StringDecryptor.decrypt2(new byte[]{}, 120), clickUrl);
        }
        catch (JSONException e){
        	e.printStackTrace();
        	return "";
        }
        return object.toString();
	}
	
	/**
	 * slotId becomes the index that toJson writes first.
	 */
	public void update(String pkgName, String id, String text, int slotId){
		this.packageName  = pkgName;
		this.appId = id;
		this.buttonText = text;
		this.index = slotId;
	}
}
