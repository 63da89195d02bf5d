/*
 * Holds a string map of ad settings parsed from a JSON result. Lookups go through one getter that
 * never returns null. A parse only replaces the held map when the parsed result contains a
 * required key.
 */
package ad.core.base;

import app.config.ConfigManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;

public class AdConfig2 {

	public HashMap<String, String> values = null;
	
	public String getValue(String key)
	{
		String value = null;
		if( values != null )
		{
			value = values.get(key);
		}
		
		// A missing map or a missing key both yield an empty string, so callers cannot tell an
		// absent setting from an empty one.
		return value == null?"":value;
	}
	
	public boolean parse(String result)
	{
		boolean hasSet = false;
		HashMap<String,String> config = ConfigManager.parseJsonToMap(result);
		
		// When the required key is absent, the earlier values are kept and false is returned.
		if( config.containsKey(StringDecoder.decode(new byte[]{}, 170)))
		{
			values = config;
			hasSet = true;
		}
		
		return hasSet;
	}
	
	/** The ad platform's app id. */
	public String getAppId()
	{
		return getValue("appId");
	}

	public String getFirstField()
	{
		return getValue(StringDecoder.decode(new byte[]{}, 241));
	}
	
	public String getSecondField()
	{
		return getValue(StringDecryptor.decrypt2(new byte[]{}, 140));
	}
}
