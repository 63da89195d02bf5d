/*
 * Loads an XML text from the app's private file storage, falling back to its assets, and walks it
 * with a pull parser into two results: a map of trimmed tag texts found outside entry blocks, and
 * a list of Entry records built from the tags inside them. parse must run before the lookup
 * methods, which scan entries in insertion order and skip null slots. The raw text is kept in
 * xmlText once read, even if parsing later fails.
 */
package app.device.info;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXmlParser {

	/**
	 * Record for one entry block. Category and description start empty and weight starts at zero,
	 * but name stays null unless its tag appears, so name lookups never match such an entry.
	 */
	public static class Entry {
		public String name; // name
		public int price;
		public String category = "";
		public String description = "";
		public float weight = 0;

		public int getPrice() {
			return price;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setWeight(float weight) {
			this.weight = weight;
		}

		public String getCategory() {
			return category;
		}

		public String toDebugString() {
			return StringDecoder.decrypt2(new byte[]{}, 114) + name + StringDecryptor.decrypt2(new byte[]{}, 68) + price
					+ StringDecoder.decrypt2(new byte[]{}, 234) + category + StringDecryptor.decrypt2(new byte[]{}, 255) + description + StringDecryptor.decrypt2(new byte[]{}, 96) + weight + StringDecryptor.decrypt2(new byte[]{}, 237);
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getName() {
			return name;
		}

	}

	public HashMap<String, String> properties = new HashMap<String, String>();
	public List<Entry> entries = new ArrayList<Entry>();
	public String xmlText = null;

	public ConfigXmlParser() {

	}


	public List<ConfigXmlParser.Entry> getEntries() {
		return entries;
	}

	/**
	 * Collects every entry whose name equals nameValue, in file order. Returns null rather than an
	 * empty list when nothing matches, so callers must check for null.
	 */
	public List<ConfigXmlParser.Entry> getEntriesByName(String nameValue) {
		List<Entry> result = null;
		for (Entry entry : entries) {
			if (entry == null) {
				continue;
			}
			String name = entry.getName();
			if (!nameValue.equals(name)) {
				continue;
			} else {
				if (result == null) {
					result = new ArrayList<Entry>();
				}
				result.add(entry);
			}
		}
		return result;
	}


	public void parse(Context ctx, String fileName) {

		XmlPullParser parser = null;
		try {
			parser = Xml.newPullParser();
			String inputText = readText(ctx, fileName);
			if (inputText == null) return;
			this.xmlText = inputText;
			parser.setInput(new StringReader(inputText));

			int event = parser.getEventType();
			Entry entry = null;

			// Alternates between collecting top-level properties and filling one entry block.
			while (event != XmlPullParser.END_DOCUMENT) {
				// Property phase: after each start tag the parser is advanced, and if the next
				// event is text, its trimmed value is stored under the tag name. A repeated tag
				// therefore keeps only its last value. One decoded tag name is passed over, and
				// another switches to the entry phase.
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event != XmlPullParser.START_TAG) {
						event = parser.next();
						continue;
					}
					String tagName = parser.getName();
					event = parser.next();
					if (StringDecryptor.decrypt2(new byte[]{}, 32).equals(tagName)) {
						continue;
					}
					if (StringDecryptor.decrypt2(new byte[]{}, 109).equals(tagName)) {
						entry = null;
						break;
					}
					if (event == XmlPullParser.TEXT) {
						String value = parser.getText();
						if (value != null) {
							value = value.trim();
							properties.put(tagName, value);
						}
					}
				}

				// Entry phase: the entry is created on the first tag that carries text, and each
				// matching tag sets one field. For example, the text " 12 " on the price tag
				// becomes setPrice(12). A malformed number throws, which ends the whole parse
				// through the catch below; entries added before that point are kept.
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG) {
						String TagName = parser.getName();
						event = parser.next();
						if (event == XmlPullParser.TEXT) {
							String value = parser.getText();
							if (value != null) {
								value = value.trim();
								if (entry == null) {
									entry = new Entry();
								}
								if (StringDecryptor.decrypt2(new byte[]{}, 146).equals(TagName)) {
									entry.setName(value);

								} else if (StringDecoder.decrypt2(new byte[]{}, 212).equals(TagName)) {
									entry.setPrice(Integer.parseInt(value));
								} else if (StringDecoder.decrypt2(new byte[]{}, 14).equals(TagName)) {
									entry.setCategory(value);
								} else if (StringDecryptor.decrypt2(new byte[]{}, 19).equals(TagName)) {
									entry.setDescription(value);
								} else if (StringDecoder.decrypt2(new byte[]{}, 131).equals(TagName)) {
									entry.setWeight(Float.parseFloat(value));
								}
							}

						}
					} else if (event == XmlPullParser.END_TAG) {
						// Closing the block's tag appends the filled entry, if there is one, and
						// returns to the property phase for the next block.
						if (StringDecoder.decrypt2(new byte[]{}, 134).equals(parser.getName())) {
							if (entry != null) {
								entries.add(entry);
							}
							entry = null;
							break;
						}
					}
					event = parser.next();
				}
			}
		} catch (Exception e) {
			Log.e(StringDecryptor.decrypt2(new byte[]{}, 161), e.toString());
		}

	}

	/**
	 * Tries the app's private file first and, on any IOException, the same path in the assets.
	 * Returns null only if both fail. The buffer is sized by available() and filled with a single
	 * read, and the bytes are decoded with the platform default charset.
	 */
	public final String readText(Context context, String filePath) {
		try {
			FileInputStream fis = context.openFileInput(filePath);

			int size = fis.available();

			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			return new String(buffer);
		} catch (IOException e) {
			try {
				android.content.res.AssetManager am = context.getAssets();

				InputStream is = am.open(filePath);

				int size = is.available();

				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				return new String(buffer);
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Returns the first entry whose name and price both match, or null.
	 */
	public Entry getEntry(String name, int price) {
		for (Entry entry : entries) {
			if (entry == null) {
				continue;
			}
			String ename = entry.getName();
			if (!name.equals(ename) || entry.getPrice() != price) {
				continue;
			} else {
				return entry;
			}
		}
		return null;
	}

	public String getXmlText() {
		return xmlText;
	}

	public int getEntryCount() {
		return entries.size();
	}

	/**
	 * Returns the first entry with this name, or null; unlike getEntriesByName, it stops at the
	 * first match.
	 */
	public Entry getFirstEntry(String name) {
		for (Entry entry : entries) {
			if (entry == null) {
				continue;
			}
			String ename = entry.getName();
			if (name.equals(ename)) {
				return entry;
			} else {
				continue;
			}
		}
		return null;
	}


}
