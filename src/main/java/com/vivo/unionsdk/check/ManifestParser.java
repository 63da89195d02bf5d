/*
 * Parses an XML stream with a pull parser into a ComponentConfig by walking start-tag events in
 * document order. Component tags create ActivityEntry, ComponentInfo or MetaEntry objects and file
 * them into different ComponentConfig lists, chosen by a flag attribute read with true as its
 * fallback. Nested tags build an IntentFilter that is attached to the most recent ActivityEntry.
 * The locals componentInfo and intentFilter carry context from one tag to the tags after it, so
 * tag order in the stream decides where filters and data end up. Any exception stops parsing, and
 * the config built up to that point is returned.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.IOException;
import java.io.InputStream;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.xmlpull.v1.XmlPullParser;

public class ManifestParser {
    /**
     * Returns null only for a null stream; otherwise a non-null config is returned even when
     * parsing fails part way. The stream is closed here, so callers must not read from it
     * afterwards.
     */
    public static ComponentConfig parseManifest(Context ctx, InputStream is) {
        if (is == null) {
            return null;
        }
        ComponentConfig config = new ComponentConfig();
        XmlPullParser xmlPullParser;
        try {
            xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, StringDecoder.decode(new byte[]{}, 58));
            // Before the first next() call the parser reports START_DOCUMENT, so the loop starts
            // on that event.
            int eventType = xmlPullParser.getEventType();
            // Both locals persist across iterations: intentFilter is replaced only by the filter
            // tag branch, and componentInfo by each component branch. END_TAG is ignored, so
            // nesting is not tracked and context lasts until the next replacement.
            IntentFilter intentFilter = null;
            ComponentInfo componentInfo = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = xmlPullParser.getName();
                switch (eventType) {
                    // 进入XML文档时，会走该方法
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // 开始元素事件，每当碰到一个新的标签，就会进入这里
                    case XmlPullParser.START_TAG:
                        if (StringDecoder.decode(new byte[]{}, 140).equals(tagName)) {
                            String activityName = xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 144));
                            if (!TextUtils.isEmpty(activityName)) {
                                // The placeholder substring is swapped for the host app's package
                                // name, so names written relative to the package resolve to the
                                // running app.
                                activityName = activityName.replace(StringDecryptor.decrypt2(new byte[]{}, 154), ctx.getPackageName());
                            }
                            ActivityEntry activityEntry = new ActivityEntry(activityName);
                            componentInfo = activityEntry;
                            // A missing flag attribute falls back to true, so the entry counts as
                            // enabled unless the attribute says otherwise.
                            boolean enable = Helpers.stringToBoolean(xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 77)), true);
                            // Disabled entries go to the checked list; enabled ones go to the main
                            // component list and are given a theme resource id.
                            if (!enable) {
                                config.addCheckedComponent(activityEntry);
                            } else {
                                config.addComponent(activityEntry);
                                // the part after the last separator is resolved to a resource id, 0 when absent
                                String resourceRef = xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 254));
                                int resourceId = 0;
                                if (!TextUtils.isEmpty(resourceRef)) {
                                    // Keeps the text after the last separator: for "x<sep>y" this
                                    // is "y". With no separator, lastIndexOf gives -1, so the
                                    // substring starts at 0 and keeps the whole string. A trailing
                                    // separator yields an empty name, so no lookup runs and the id
                                    // stays 0.
                                    String resourceName = resourceRef.substring(resourceRef.lastIndexOf(StringDecoder.decode(new byte[]{}, 211)) + 1, resourceRef.length());
                                    if (!TextUtils.isEmpty(resourceName)) {
                                        // getIdentifier returns 0 when no matching resource
                                        // exists, so an unknown name leaves the same value as an
                                        // absent attribute.
                                        resourceId = ctx.getResources().getIdentifier(resourceName,
                                                StringDecryptor.decrypt2(new byte[]{}, 55),
                                                StringDecryptor.decrypt2(new byte[]{}, 107));
                                    }
                                }
                                // setTheme is called even with 0, so every enabled entry receives
                                // an explicit theme value.
                                activityEntry.setTheme(resourceId);
                            }
                        } else if (StringDecryptor.decrypt2(new byte[]{}, 242).equals(tagName)) {
                            String entryName = xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 163));
                            // This entry reaches the config only when disabled, yet it always
                            // becomes componentInfo, so filter tags that follow still attach to
                            // it.
                            ActivityEntry activityEntry = new ActivityEntry(entryName);
                            componentInfo = activityEntry;
                            boolean enable = Helpers.stringToBoolean(xmlPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 151)), true);
                            if (!enable) {
                                config.addExtraComponent(activityEntry);
                            }
                        } else if (StringDecryptor.decrypt2(new byte[]{}, 207).equals(tagName)) {
                            String providerName = xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 121));
                            // A plain ComponentInfo is not an ActivityEntry, so filter tags after
                            // this one build IntentFilters that are attached to nothing.
                            ComponentInfo providerInfo = new ComponentInfo(providerName);
                            boolean enable = Helpers.stringToBoolean(xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 214)), true);
                            if (!enable) {
                                config.addComponent(providerInfo);
                            }
                            componentInfo = providerInfo;
                        } else if (StringDecryptor.decrypt2(new byte[]{}, 82).equals(tagName)) {
                            // A fresh filter per tag; later action, category and data tags add to
                            // this one until the next filter tag appears.
                            intentFilter = new IntentFilter();
                            if (componentInfo instanceof ActivityEntry) {
                                ((ActivityEntry) componentInfo).addIntentFilter(intentFilter);
                            }
                        } else if (StringDecryptor.decrypt2(new byte[]{}, 37).equals(tagName)) {
                            String action = xmlPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 62));
                            // If no filter tag has come before, intentFilter is null here; the
                            // resulting exception is caught below and ends the parse.
                            intentFilter.addAction(action);
                        } else if (StringDecryptor.decrypt2(new byte[]{}, 173).equals(tagName)) {
                            String category = xmlPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 174));
                            intentFilter.addCategory(category);
                        } else if (StringDecoder.decode(new byte[]{}, 111).equals(tagName)) {
                            String data = xmlPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 102));
                            if (!TextUtils.isEmpty(data)) {
                                intentFilter.addDataScheme(data.replace(StringDecoder.decode(new byte[]{}, 127), ctx.getPackageName()));
                            }
                            String dataAuthority = xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 21));
                            if (!TextUtils.isEmpty(dataAuthority)) {
                                // The authority is added with a null port, so any port matches.
                                intentFilter.addDataAuthority(dataAuthority, null);
                            }
                            String dataPath = xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 158));
                            if (!TextUtils.isEmpty(dataPath)) {
                                // PATTERN_LITERAL means the path must match exactly, with no
                                // wildcards.
                                intentFilter.addDataPath(dataPath, PatternMatcher.PATTERN_LITERAL);
                            }
                        } else if (StringDecryptor.decrypt2(new byte[]{}, 188).equals(tagName)) {
                            // Unlike the branches above, this component is added to the checked
                            // list with no flag test.
                            componentInfo = new ComponentInfo(xmlPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 177)));
                            config.addCheckedComponent(componentInfo);
                        } else if (!StringDecoder.decode(new byte[]{}, 235).equals(tagName)) {
                            if (StringDecryptor.decrypt2(new byte[]{}, 121).equals(tagName)) {
                                if (!Helpers.stringToBoolean(xmlPullParser.getAttributeValue(null,
                                        StringDecryptor.decrypt2(new byte[]{}, 185)), true)) {
                                    // Each of these three value branches stores its attribute only
                                    // when the flag reads false.
                                    config.addValue(xmlPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 48)));
                                }
                            } else if (StringDecryptor.decrypt2(new byte[]{}, 94).equals(tagName)) {
                                if (!Helpers.stringToBoolean(xmlPullParser.getAttributeValue(null,
                                        StringDecryptor.decrypt2(new byte[]{}, 142)), true)) {
                                    config.addCheckedValue(xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 249)));
                                }
                            } else if (StringDecryptor.decrypt2(new byte[]{}, 115).equals(tagName)) {
                                if (!Helpers.stringToBoolean(xmlPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 220)), true)) {
                                    config.addExtraValue(xmlPullParser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 91)));
                                }
                            }
                        } else {
                            String mateKey = xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 119));
                            String mateValue = xmlPullParser.getAttributeValue(null, StringDecryptor.decrypt2(new byte[]{}, 91));
                            // For one specific key, the value read from the file is replaced by a
                            // fixed string.
                            if (StringDecoder.decode(new byte[]{}, 85).equals(mateKey)) {
                                mateValue = StringDecryptor.decrypt2(new byte[]{}, 220);
                            }
                            componentInfo = new MetaEntry(mateKey, mateValue);
                            config.addMetaEntry((MetaEntry) componentInfo);
                        }
                        break;
                    // 结束元素事件
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Errors are only logged at debug level; the caller receives the partly filled config
            // with no sign of the failure.
            LOG.d(StringDecoder.decode(new byte[]{}, 65),
                    StringDecoder.decode(new byte[]{}, 209), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        return config;
    }
}
