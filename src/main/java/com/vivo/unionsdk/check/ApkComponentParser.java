/*
 * Reads the app's own installed APK through a parser class loaded by name via reflection, and
 * copies its activities, services, component names and metadata bundle into an ApkInfo. parseApk
 * loads the ApplicationInfo, builds the parser with createInstance, picks the parse method with
 * findMethod according to API level, then reads fields off the parsed result with findField and
 * passes each to an add helper. Any exception in that chain is caught in parseApk, logged and
 * turned into a null return, so callers must handle null.
 */
package com.vivo.unionsdk.check;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.vivo.unionsdk.ApkInfo;
import com.vivo.unionsdk.utils.LOG;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

/**
 * <p> 使用反射的方式获取当前应用Manifest.xml中的组件信息
 * 
 */
public class ApkComponentParser {

    /**
     * <p> 解析当前应用Manifest.xml获得包含所有组件的 ApkInfo 对象
     * 
     * @param context 用来获取应用信息
     * @return ApkInfo 包含所有组件的对象
     */
    public static ApkInfo parseApk(Context context) {
        String pkgName = context.getPackageName();
        ApplicationInfo ai = null;
        try {
            // Flags 0 request no extra data; only sourceDir is used later.
            ai = context.getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // A missing package leaves ai null, since the catch above is empty, and the method returns
        // null without trying the parser.
        if (ai == null) {
            return null;
        }
        try {
            Object pkg = null;
            ApkInfo apkInfo = new ApkInfo();
            
            /** 
             * Android 5.0（API 21）前后，反射创建对象所用的构造函数
             * 和解析方法的参数不同，因此需要作版本判断
             */
            Method parseMethod = null;
            // Below API 21 the constructor takes the APK path and the parse method takes file,
            // path, display metrics and flags; from 21 on the constructor has no arguments and the
            // method takes only file and flags.
            boolean lower5 = Build.VERSION.SDK_INT < 21;

            // With null for both arrays, createInstance falls back to the no-argument constructor.
            Object parser = createInstance(StringDecryptor.decrypt2(new byte[]{}, 216),
                    lower5 ? new Class<?>[] {  String.class } : null,
                    lower5 ? new Object[] { ai.sourceDir } : null);
            if (lower5) {
                parseMethod = findMethod(parser,
                        StringDecryptor.decrypt2(new byte[]{}, 188),
                        File.class, String.class, DisplayMetrics.class, int.class);

            } else {
                parseMethod = findMethod(parser,
                        StringDecryptor.decrypt2(new byte[]{}, 108), File.class,
                        int.class);
            }

            // Default metrics are built only to fill the older signature; the newer call does not
            // use them.
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            if (lower5) {
                pkg = parseMethod.invoke(parser, new File(ai.sourceDir), ai.sourceDir, metrics, 0);
            } else {
                pkg = parseMethod.invoke(parser, new File(ai.sourceDir), 0);
            }

            // The first activity list goes in as primary activities and the second, read next, as
            // secondary ones, through the same addActivities path; swapping the flags would swap
            // the two ApkInfo lists.
            addActivities(apkInfo, findField(pkg, StringDecoder.decode(new byte[]{}, 189)).get(pkg), false);

            addActivities(apkInfo, findField(pkg, StringDecryptor.decrypt2(new byte[]{}, 126)).get(pkg), true);

            addServices(apkInfo, findField(pkg, StringDecoder.decode(new byte[]{}, 114)).get(pkg));

            // The cast is unchecked, so a list holding non-strings would fail only later, inside
            // addComponentNames, where parseApk still catches it.
            addComponentNames(apkInfo, (ArrayList<String>)findField(pkg, StringDecoder.decode(new byte[]{}, 79)).get(pkg));

            addBundle(apkInfo, (Bundle)findField(pkg, StringDecoder.decode(new byte[]{}, 12)).get(pkg));


            return apkInfo;
        } catch (Exception e) {
            // Covers a missing class, method or field on an unexpected platform as well as bad
            // casts, all reported as a null result after logging.
            LOG.e(StringDecoder.decode(new byte[]{}, 249), StringDecryptor.decrypt2(new byte[]{}, 17), e);
        }
        return null;
    }


    /**
     * Class.getField searches public fields of the class and its superclasses, whereas findField
     * sees only fields declared on the runtime class itself.
     */
    private static Field getPublicField(Object container, String fieldName) throws NoSuchFieldException {
        Field field = container.getClass().getField(fieldName);
        field.setAccessible(true);
        return field;
    }

    /**
     * For each parsed activity object, reads its ActivityInfo field for name and theme and its
     * public intent filter list, then files the entry as primary or secondary by the flag. A null
     * list means nothing to add; a non-list value throws ClassCastException, which parseApk
     * catches.
     */
    private static void addActivities(ApkInfo apkInfo, Object acvitiesObj, Boolean secondary) throws IllegalAccessException, NoSuchFieldException {
        ArrayList<Object> activities = (ArrayList<Object>) acvitiesObj;
        if (activities == null) {
            return;
        }

        for (Object activityObj : activities) {
            ActivityInfo activityInfo = (ActivityInfo) findField(activityObj, StringDecoder.decode(new byte[]{}, 32)).get(activityObj);
            ActivityEntry activity = new ActivityEntry(activityInfo.name);
            activity.setTheme(activityInfo.theme);
            ArrayList<? extends IntentFilter> intentFilters = (ArrayList<? extends IntentFilter>) getPublicField(activityObj, StringDecoder.decode(new byte[]{}, 137)).get(activityObj);
            // An activity without a filter list is still added, with an empty filter list.
            if (null != intentFilters) {
                for (IntentFilter intentFilter : intentFilters) {
                    activity.addIntentFilter(intentFilter);
                }
            }
            if (secondary) {
                apkInfo.addSecondaryActivity(activity);
            } else {
                apkInfo.addActivity(activity);
            }
        }
    }


    /**
     * Same pattern as addActivities, but only the ServiceInfo name is kept; every other service
     * attribute is dropped.
     */
    private static void addServices(ApkInfo apkInfo, Object servicesObj) throws IllegalAccessException, NoSuchFieldException {
        ArrayList<Object> services = (ArrayList<Object>) servicesObj;
        if (services == null) {
            return;
        }

        for (Object serviceObj : services) {
            ServiceInfo serviceInfo = (ServiceInfo) findField(serviceObj, StringDecoder.decode(new byte[]{}, 217)).get(serviceObj);
            ComponentInfo service = new ComponentInfo(serviceInfo.name);
            apkInfo.addService(service);
        }
    }

    /**
     * Each name becomes a bare ComponentInfo; nothing here checks for duplicates, so a repeated
     * name is added once per occurrence.
     */
    private static void addComponentNames(ApkInfo apkInfo, ArrayList<String> names) {
        if (names == null) {
            return;
        }
        for (String name : names) {
            apkInfo.addComponent(new ComponentInfo(name));
        }
    }

    /**
     * A null bundle leaves whatever ApkInfo already holds untouched.
     */
    private static void addBundle(ApkInfo apkInfo, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        apkInfo.setBundle(bundle);
    }


    /**
     * argsClass and args are checked separately; parseApk always passes both null or both set, so
     * it never produces a mismatched pair.
     */
    private static Object createInstance(String className, Class<?>[] argsClass,
                                         Object[] args) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> cls = Class.forName(className);
        Constructor<?> cst = null;
        if (argsClass == null) {
            cst = cls.getDeclaredConstructor();
        } else {
            cst = cls.getDeclaredConstructor(argsClass);
        }

        if (args == null) {
            return cst.newInstance();
        } else {
            return cst.newInstance(args);
        }

    }


    /**
     * getDeclaredMethod looks only at the runtime class, not its superclasses, and setAccessible
     * lets a non-public method be invoked.
     */
    private static Method findMethod(Object object, String methodName,
                                     Class<?>... parameterTypes) throws
            NoSuchMethodException {
        Class<?> cls = object.getClass();
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * Like findMethod, resolves against the runtime class's own declarations and opens access; a
     * field declared only on a superclass throws NoSuchFieldException here.
     */
    private static Field findField(Object object, String fieldName) throws
            NoSuchFieldException {
        Class<?> cls = object.getClass();
        Field field = cls.getDeclaredField(fieldName);

        if (field == null) {
            field = object.getClass().getField(fieldName);
        }

        field.setAccessible(true);
        return field;
    }


}
