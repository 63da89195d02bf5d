/*
 * Compares the components, meta-data and resources that the app declares against a component
 * config read from an asset, and collects every mismatch before reporting. doTask opens and reads
 * the asset, parses it with ManifestParser into a ComponentConfig, builds an ApkInfo from the
 * context with ApkComponentParser, then runs each check in turn. The checks add messages to the
 * shared problems list instead of failing at once, so a single run reports all issues together.
 * throwIfProblems runs last, or right after an early failure; it logs the joined messages and
 * throws IllegalArgumentException when the list is not empty.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.ApkInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.MiitHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将应用中声明的组件、meta-data与资源同assets中的配置进行比对，发现问题时抛出异常。
 */
public class ConfigChecker extends SafetyTask
{
    /**
     * Holds the application context taken in the constructor. It is used for assets, resources and
     * the package name.
     */
    private Context context;

    /**
     * Filled by every check method and read only by throwIfProblems. An empty list at that point
     * means the run passed.
     */
    private ArrayList<String> problems = new ArrayList<String>();

    public ConfigChecker(Context context)
    {
        // Keeps the application context rather than the one passed in, so this task does not hold
        // on to a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Joins all problems into one message with a fixed separator after each entry. It always logs
     * that message, but throws only when at least one problem was recorded.
     */
    private void throwIfProblems()
    {
        StringBuilder messages = new StringBuilder();
        for (String problem : problems)
        {
            messages.append(problem + StringDecryptor.decrypt2(new byte[]{}, 222));
        }

        // With no problems the joined text is empty, so a fixed placeholder text is logged in its
        // place.
        if (TextUtils.isEmpty(messages.toString()))
        {
            messages.append(StringDecryptor.decrypt2(new byte[]{}, 227));
        }

        String manifestLogInfo = StringDecoder.decrypt2(new byte[]{}, 78) + messages.toString() + StringDecoder.decrypt2(new byte[]{}, 122);
        LOG.i(StringDecoder.decrypt2(new byte[]{}, 137), manifestLogInfo);

        // The check uses the list rather than the text, because the placeholder makes the text
        // non-empty.
        if (!problems.isEmpty())
        {
            throw new IllegalArgumentException(StringDecryptor.decrypt2(new byte[]{}, 192) + messages.toString() + StringDecoder.decrypt2(new byte[]{}, 177));
        }
    }

    /**
     * Each configured meta-data entry must be present as a non-empty string. If the config gives a
     * value, the app's value must also equal it exactly.
     */
    private void checkBundleValues(ComponentConfig config, ApkInfo apkInfo)
    {
        ArrayList<MetaDataEntry> entries = config.getMetaData();
        Bundle metaData = apkInfo.getMetaData();
        // With nothing to check, the method returns before it looks at the app's bundle, so a null
        // bundle is not reported.
        if (entries.isEmpty())
        {
            return;
        }

        // The app declares no meta-data at all, so every configured entry is reported as missing.
        if (metaData == null)
        {
            // 未声明任何meta-data
            for (MetaDataEntry entry : entries)
            {
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 123) + entry.getName());
            }
        } else
        {
            for (MetaDataEntry entry : entries)
            {
                String key = entry.getName();
                String expected = entry.getValue();
                // Bundle.getString returns null when the key holds a non-string value, so such
                // entries are reported as missing too.
                String actual = metaData.getString(key);
                if (TextUtils.isEmpty(actual))
                {
                    problems.add(StringDecryptor.decrypt2(new byte[]{}, 182) + key);
                    continue;
                }

                // An empty expected value in the config means only presence is required. For
                // example, expected "1" with actual "2" is a mismatch, while expected "" with
                // actual "2" passes.
                if (!TextUtils.isEmpty(expected) && !expected.equals(actual))
                {
                    problems.add(StringDecoder.decrypt2(new byte[]{}, 202) + key);
                }
            }
        }
    }

    /**
     * Every service listed in the config must appear, by name, in the app's service map.
     */
    private void checkMissingEntries(ComponentConfig config, ApkInfo apkInfo)
    {
        Map<String, ComponentInfo> services = apkInfo.getServices();

        for (ComponentInfo service : config.getServices())
        {
            String name = service.getName();
            ComponentInfo infoService = services.get(name);

            if (infoService == null)
            {
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 46) + name);
            }
        }
    }

    /**
     * A receiver named in the config's forbidden list is a problem if the app declares one with
     * that name.
     */
    private void checkForbiddenReceivers(ComponentConfig config, ApkInfo apkInfo)
    {
        Map<String, ActivityEntry> receivers = apkInfo.getReceivers();
        for (ActivityEntry receiver : config.getForbiddenReceivers())
        {
            String name = receiver.getName();
            if (receivers.get(name) != null)
            {
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 165) + name);
            }
        }
    }

    /**
     * A provider named in the config's forbidden list is a problem if the app declares one with
     * that name.
     */
    private void checkConflictingEntries(ComponentConfig config, ApkInfo apkInfo)
    {
        Map<String, ComponentInfo> providers = apkInfo.getProviders();
        for (ComponentInfo provider : config.getForbiddenProviders())
        {
            String name = provider.getName();
            if (providers.get(name) != null)
            {
                problems.add(StringDecoder.decrypt2(new byte[]{}, 232) + name);
            }
        }
    }

    /**
     * Runs the whole check. A missing asset, an unparseable config or an unreadable app
     * description is recorded and thrown at once. Otherwise all checks run, the stream is closed,
     * and the collected problems are thrown together.
     */
    @Override
    public void doTask()
    {
        // 读入配置
        InputStream is = null;
        try
        {
            is = context.getAssets().open(StringDecoder.decrypt2(new byte[]{}, 94));
        } catch (IOException e)
        {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 216), StringDecryptor.decrypt2(new byte[]{}, 73), e);
        }

        // A failed open leaves is null. That case is reported as a problem and thrown immediately,
        // since no later check can run without the config.
        if (is == null)
        {
            problems.add(StringDecryptor.decrypt2(new byte[]{}, 144));
            throwIfProblems();
            return;
        }

        try
        {
            byte[] manifest = null;
            try
            {
                // The asset is buffered in full so the parser gets an in-memory stream. The
                // original stream is closed in the finally block below.
                manifest = readAll(is);
            } catch (IOException e)
            {
                LOG.e(StringDecryptor.decrypt2(new byte[]{}, 180), StringDecryptor.decrypt2(new byte[]{}, 184), e);
            }

            if (manifest == null)
            {
                // This path only logs and returns, so no problem is recorded and throwIfProblems
                // is not reached.
                LOG.e(StringDecoder.decrypt2(new byte[]{}, 220), StringDecryptor.decrypt2(new byte[]{}, 5));
                return;
            }

            ComponentConfig config = ManifestParser.parseManifest(context, new ByteArrayInputStream(manifest));
            if (config == null)
            {
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 253));
                throwIfProblems();
                return;
            }

            ApkInfo apkInfo = ApkComponentParser.parseApk(context);
            if (apkInfo == null)
            {
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 186));
                throwIfProblems();
                return;
            }

            // The checks are independent of each other and only add to problems, so their order
            // affects only the order of the messages.
            checkReceivers(config, apkInfo);
            checkConflictingEntries(config, apkInfo);
            checkForbiddenReceivers(config, apkInfo);
            checkMissingEntries(config, apkInfo);
            checkBundleValues(config, apkInfo);
            checkOutwardConfig();
            checkResourceNames(config);
        } finally
        {
            // The stream is closed before the final throw, including when an early return inside
            // the try block exits this method.
            FileUtils.closeQuietly(is);
        }

        throwIfProblems();
    }

    /**
     * Each configured activity must be declared by the app, with an equal theme and matching
     * intent filters. Activities on the forbidden list must be absent.
     */
    private void checkReceivers(ComponentConfig config, ApkInfo apkInfo)
    {
        ArrayList<ActivityEntry> activities = config.getActivities();
        ArrayList<ActivityEntry> forbiddenActivities = config.getForbiddenActivities();
        Map<String, ActivityEntry> receivers = apkInfo.getActivities();

        for (ActivityEntry cfgReceiver : activities)
        {
            String name = cfgReceiver.getName();
            ActivityEntry entry = receivers.get(name);

            if (entry == null)
            {
                // 缺少注册
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 142) + name);
                // Once an activity is missing, its theme and filters are not compared. Each
                // activity produces at most one message from this loop.
                continue;
            }

            if (cfgReceiver.getTheme() != entry.getTheme())
            {
                // 属性不一致
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 204) + name);
                // A theme mismatch skips the intent filter comparison for that activity.
                continue;
            }

            checkIntentFilters(cfgReceiver.getIntentFilters(), entry.getIntentFilters(), name);
        }

        for (ActivityEntry entry : forbiddenActivities)
        {
            String name = entry.getName();
            if (receivers.get(name) != null)
            {
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 77) + name);
            }
        }
    }

    /**
     * Runs only when MiitHelper.isOutward() is true. It reads a JSON asset, follows three nested
     * keys, and passes only if the innermost value is non-empty and differs from a fixed string.
     */
    private void checkOutwardConfig()
    {
        if (!MiitHelper.isOutward())
        {
            return;
        }

        InputStream inputStream = null;
        try
        {
            inputStream = context.getAssets().open(StringDecryptor.decrypt2(new byte[]{}, 89));
            // Kept as a guard. Failures from the asset open itself are handled in the IOException
            // branch below.
            if (null == inputStream)
            {
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 223));
                return;
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String readLine = "";
            StringBuilder result = new StringBuilder();
            // Lines are joined without separators before the text is parsed as JSON.
            while ((readLine = bufferedReader.readLine()) != null)
            {
                result.append(readLine);
            }
            String detailJson = JsonParser.getString(new JSONObject(result.toString()), StringDecoder.decrypt2(new byte[]{}, 176));
            // Each level is parsed only if the previous lookup gave a non-empty string. A missing
            // key at any level falls through to the problem added below.
            if (!TextUtils.isEmpty(detailJson))
            {
                String nestedJson = JsonParser.getString(new JSONObject(detailJson), StringDecryptor.decrypt2(new byte[]{}, 119));
                if (!TextUtils.isEmpty(nestedJson))
                {
                    String entryValue = JsonParser.getString(new JSONObject(nestedJson), StringDecryptor.decrypt2(new byte[]{}, 178));
                    if (!TextUtils.isEmpty(entryValue) && !entryValue.equals(StringDecoder.decrypt2(new byte[]{}, 250)))
                    {
                        // This is the only passing exit; every other path through the try block
                        // records a problem.
                        return;
                    }
                }
            }

            problems.add(StringDecryptor.decrypt2(new byte[]{}, 238));
        } catch (IOException e)
        {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 131), StringDecoder.decrypt2(new byte[]{}, 255), e);

            // A problem is added only if the asset could not be opened. A read failure after a
            // successful open is only logged.
            if (null == inputStream)
            {
                problems.add(StringDecoder.decrypt2(new byte[]{}, 75));
            }
        } catch (JSONException e)
        {
            // Malformed JSON is only logged and does not add a problem.
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 250), StringDecoder.decrypt2(new byte[]{}, 160), e);
        } finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                    // no-op  io close exception can be ignored
                }
            }
        }

    }

    /**
     * Reports the component once if any filter on either side has no overlapping counterpart on
     * the other side. If one side has no filters, all filters on the other side count as
     * unmatched, so two empty lists pass.
     */
    private void checkIntentFilters(ArrayList<IntentFilter> cfgFilters, ArrayList<IntentFilter> apkFilters, String compName)
    {
        ArrayList<IntentFilter> notFoundInCfg = new ArrayList<IntentFilter>();
        ArrayList<IntentFilter> notFoundInApk = new ArrayList<IntentFilter>();

        int cfgCnt = cfgFilters.size();
        int apkCnt = apkFilters.size();
        if (cfgCnt == 0)
        {
            notFoundInCfg.addAll(apkFilters);
        } else if (apkCnt == 0)
        {
            notFoundInApk.addAll(cfgFilters);
        } else
        {
            // Both lists start full. Filters are removed from them as overlaps are found, and
            // anything left afterwards is unmatched.
            notFoundInApk.addAll(cfgFilters);
            notFoundInCfg.addAll(apkFilters);

            for (int i = 0; i < cfgCnt; ++i)
            {
                IntentFilter cfgFilter = cfgFilters.get(i);
                boolean matched = false;

                for (int j = 0; j < apkCnt; ++j)
                {
                    IntentFilter apkFilter = apkFilters.get(j);

                    // 只要有一个匹配，认为他们之间匹配。
                    if (filtersOverlap(cfgFilter, apkFilter))
                    {
                        matched = true;
                    }

                    if (matched)
                    {
                        notFoundInCfg.remove(apkFilter);
                    }
                }

                if (matched)
                {
                    notFoundInApk.remove(cfgFilter);
                }
            }
        }

        // A single message covers the component, however many filters failed to match.
        if (notFoundInCfg.size() > 0 || notFoundInApk.size() > 0)
        {
            // 匹配不上
            problems.add(StringDecoder.decrypt2(new byte[]{}, 156) + compName);
        }
    }

    /**
     * Two filters overlap only if their actions, categories, data schemes, data authority hosts
     * and data paths all match as sets. Parts 0 to 4 are checked in that order, and checking stops
     * at the first part that differs.
     */
    private boolean filtersOverlap(IntentFilter cfgFilter, IntentFilter testFilter)
    {
        if (!filterPartMatches(cfgFilter, testFilter, 0))
            return false;
        if (!filterPartMatches(cfgFilter, testFilter, 1))
            return false;
        if (!filterPartMatches(cfgFilter, testFilter, 2))
            return false;
        if (!filterPartMatches(cfgFilter, testFilter, 3))
            return false;
        if (!filterPartMatches(cfgFilter, testFilter, 4))
            return false;

        return true;
    }

    /**
     * Compares one part of two filters, chosen by part. The counts must be equal, and every value
     * in cfgFilter must appear somewhere in testFilter. For example, actions {A, B} against {B, A}
     * give counts 2 and 2, both found, so the result is true; {A, B} against {A, C} fails on B.
     */
    private boolean filterPartMatches(IntentFilter cfgFilter, IntentFilter testFilter, int part)
    {
        int cfgCnt = 0;
        int testCnt = 0;

        if (part == 0)
        {
            // Actions
            cfgCnt = cfgFilter.countActions();
            testCnt = testFilter.countActions();
        } else if (part == 1)
        {
            // Categories
            cfgCnt = cfgFilter.countCategories();
            testCnt = testFilter.countCategories();
        } else if (part == 2)
        {
            // Data Scheme
            cfgCnt = cfgFilter.countDataSchemes();
            testCnt = testFilter.countDataSchemes();
        } else if (part == 3)
        {
            // Data Authority
            cfgCnt = cfgFilter.countDataAuthorities();
            testCnt = testFilter.countDataAuthorities();
        } else if (part == 4)
        {
            // Data Path
            cfgCnt = cfgFilter.countDataPaths();
            testCnt = testFilter.countDataPaths();
        }

        // Unequal counts fail at once, which is also the only way that two empty parts pass: both
        // counts are 0.
        if (cfgCnt != testCnt)
            return false;

        for (int i = 0; i < cfgCnt; ++i)
        {
            boolean matched = false;

            for (int j = 0; j < testCnt; ++j)
            {
                String cfgName = null;
                String testName = null;

                if (part == 0)
                {
                    // Actions
                    cfgName = cfgFilter.getAction(i);
                    testName = testFilter.getAction(j);
                } else if (part == 1)
                {
                    // Categories
                    cfgName = cfgFilter.getCategory(i);
                    testName = testFilter.getCategory(j);
                } else if (part == 2)
                {
                    // Data Scheme
                    cfgName = cfgFilter.getDataScheme(i);
                    testName = testFilter.getDataScheme(j);
                } else if (part == 3)
                {
                    // Data Authority
                    cfgName = cfgFilter.getDataAuthority(i).getHost();
                    testName = testFilter.getDataAuthority(j).getHost();
                } else if (part == 4)
                {
                    // Data Path
                    cfgName = cfgFilter.getDataPath(i).getPath();
                    testName = testFilter.getDataPath(j).getPath();
                }

                if (cfgName.equals(testName))
                {
                    matched = true;
                }
            }

            if (!matched)
                return false;
        }

        return true;
    }

    /**
     * Copies the stream to memory in chunks of 4096 bytes until read returns -1. The stream is
     * left open for the caller to close.
     */
    private static byte[] readAll(InputStream is) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read = -1;
        while ((read = is.read(buffer)) != -1)
        {
            baos.write(buffer, 0, read);
        }
        return baos.toByteArray();
    }

    /**
     * Each of the three reserved name lists is looked up under its own resource type in the app's
     * package. A name that is found there is reported as clashing.
     */
    private void checkResourceNames(ComponentConfig config)
    {
        ArrayList<String> primaryNames = config.getPrimaryReservedResources();
        ArrayList<String> secondaryNames = config.getSecondaryReservedResources();
        ArrayList<String> tertiaryNames = config.getTertiaryReservedResources();

        // 应用自身不得定义同名资源
        for (String name : primaryNames)
        {
            Resources res = context.getResources();
            String pkgName = context.getPackageName();
            int resId = res.getIdentifier(name, StringDecryptor.decrypt2(new byte[]{}, 123), pkgName);

            // Resources.getIdentifier returns 0 when no such resource exists, so any positive id
            // means the app defines that name itself.
            if (resId > 0)
            {
                problems.add(StringDecoder.decrypt2(new byte[]{}, 234) + name);
            }

        }

        for (String name : secondaryNames)
        {
            Resources res = context.getResources();
            String pkgName = context.getPackageName();
            int resId = res.getIdentifier(name, StringDecoder.decrypt2(new byte[]{}, 57), pkgName);

            if (resId > 0)
            {
                problems.add(StringDecoder.decrypt2(new byte[]{}, 170) + name);
            }
        }

        for (String name : tertiaryNames)
        {
            Resources res = context.getResources();
            String pkgName = context.getPackageName();
            int resId = res.getIdentifier(name, StringDecoder.decrypt2(new byte[]{}, 195), pkgName);

            if (resId > 0)
            {
                problems.add(StringDecryptor.decrypt2(new byte[]{}, 55) + name);
            }
        }
    }
}
