package com.vivo.mobilead.antifraud.cellinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.vivo.mobilead.antifraud.logger.ReflectUtil;
import com.vivo.mobilead.antifraud.logger.StringUtils;
import com.vivo.mobilead.antifraud.report.ContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 设备位置信息收集工具
 */
public final class DeviceLocationCollector {

    // 电话系统服务（通过反射获取）
    private Object telephonyService = null;

    // Android Context（用于获取系统服务）
    private Context context = null;

    /**
     * 构造函数：初始化Context和电话系统服务
     */
    public DeviceLocationCollector() {
        Context context1 = null;
        try {
            // 获取应用Context
            context1 = ContextHolder.context;
            if (context1 != null) {
                this.context = context1;
                // 通过反射获取电话系统服务
                this.telephonyService = ReflectUtil.callMethod(
                        context1, 
                        StringUtils.fromMaskedHex(
                                StringDecoder.decode(new byte[]{}, 190)), 
                        new Class[]{String.class}, 
                        new Object[]{Context.TELEPHONY_SERVICE});
            }
        } catch (Exception ignored) {
            // 忽略异常，确保初始化不崩溃
        }
    }

    /**
     * 通过反射调用对象的无参方法，并返回int类型结果
     * 
     * @param obj 目标对象
     * @param methodName 方法名
     * @param parameters 方法参数
     * @return 方法调用结果（int类型）
     */
    private static int invokeIntMethod(Object obj, String methodName, Object... parameters) 
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Class clz = obj.getClass();
        // 获取无参方法
        Method method = clz.getDeclaredMethod(methodName);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        // 调用方法并转换为Integer
        return (Integer) method.invoke(obj, parameters);
    }

    /**
     * 从小区信息列表中解析CellLocation
     * 
     * @param infoList 小区信息列表
     * @return 解析后的CellLocation（GSM或CDMA）
     */
    private CellLocation parseCellLocation(List<?> infoList) {
        if (infoList != null && !infoList.isEmpty()) {
            // 获取系统类加载器
            ClassLoader jdkClassLoader = ClassLoader.getSystemClassLoader();
            GsmCellLocation gsmLocation = null;
            CdmaCellLocation cdmaLocation = null;

            // 类型标识：1~4对应下方依次加载的类（4生成CdmaCellLocation，其余生成GsmCellLocation），0=不匹配
            int cellInfoType = 0;

            // 遍历小区信息列表
            for (int i = 0; i < infoList.size(); i++) {
                Object cellInfoObject = infoList.get(i);
                if (cellInfoObject != null) {
                    try {
                        // 加载用于类型判断的四个类
                        Class firstInfoClass = jdkClassLoader.loadClass(
                                StringUtils.fromMaskedHex(
                                        StringDecoder.decode(new byte[]{}, 146)));
                        Class secondInfoClass = jdkClassLoader.loadClass(
                                StringUtils.fromMaskedHex(
                                        StringDecoder.decode(new byte[]{}, 6)));
                        Class thirdInfoClass = jdkClassLoader.loadClass(
                                StringUtils.fromMaskedHex(
                                        StringDecryptor.decrypt(new byte[]{}, 81)));
                        Class fourthInfoClass = jdkClassLoader.loadClass(
                                StringUtils.fromMaskedHex(
                                        StringDecryptor.decrypt(new byte[]{}, 218)));

                        // 判断当前小区信息类型
                        if (firstInfoClass.isInstance(cellInfoObject)) {
                            cellInfoType = 1;
                        } else if (secondInfoClass.isInstance(cellInfoObject)) {
                            cellInfoType = 2;
                        } else if (thirdInfoClass.isInstance(cellInfoObject)) {
                            cellInfoType = 3;
                        } else if (fourthInfoClass.isInstance(cellInfoObject)) {
                            cellInfoType = 4;
                        } else {
                            cellInfoType = 0;
                        }

                        if (cellInfoType > 0) {
                            // 获取小区详细信息对象
                            Object detailObject = null;
                            if (cellInfoType == 1) {
                                Object castInfo = firstInfoClass.cast(cellInfoObject);
                                detailObject = invokeMethod(castInfo, 
                                        StringUtils.fromMaskedHex(
                                                StringDecoder.decode(new byte[]{}, 4)));
                            } else if (cellInfoType == 2) {
                                Object castInfo = secondInfoClass.cast(cellInfoObject);
                                detailObject = invokeMethod(castInfo, 
                                        StringUtils.fromMaskedHex(
                                                StringDecoder.decode(new byte[]{}, 4)));
                            } else if (cellInfoType == 3) {
                                Object castInfo = thirdInfoClass.cast(cellInfoObject);
                                detailObject = invokeMethod(castInfo, 
                                        StringUtils.fromMaskedHex(
                                                StringDecoder.decode(new byte[]{}, 4)));
                            } else {
                                Object castInfo = fourthInfoClass.cast(cellInfoObject);
                                detailObject = invokeMethod(castInfo, 
                                        StringUtils.fromMaskedHex(
                                                StringDecoder.decode(new byte[]{}, 4)));
                            }

                            if (detailObject != null) {
                                if (cellInfoType != 4) {
                                    // 非CDMA：解析LAC和CID，使用GsmCellLocation
                                    int cid;
                                    int lac;
                                    if (cellInfoType == 3) {
                                        lac = invokeIntMethod(detailObject, 
                                                StringUtils.fromMaskedHex(
                                                        StringDecoder.decode(new byte[]{}, 121)));
                                        cid = invokeIntMethod(detailObject, 
                                                StringUtils.fromMaskedHex(
                                                        StringDecoder.decode(new byte[]{}, 120)));
                                        gsmLocation = new GsmCellLocation();
                                    } else {
                                        lac = invokeIntMethod(detailObject, 
                                                StringUtils.fromMaskedHex(
                                                        StringDecryptor.decrypt(new byte[]{}, 202)));
                                        cid = invokeIntMethod(detailObject, 
                                                StringUtils.fromMaskedHex(
                                                        StringDecoder.decode(new byte[]{}, 252)));
                                        gsmLocation = new GsmCellLocation();
                                    }
                                    gsmLocation.setLacAndCid(lac, cid);
                                    break;
                                }

                                // CDMA：解析CDMA小区信息
                                cdmaLocation = new CdmaCellLocation();
                                int cdmaSystemId = invokeIntMethod(detailObject, 
                                        StringUtils.fromMaskedHex(
                                                StringDecoder.decode(new byte[]{}, 176)));
                                int cdmaNetworkId = invokeIntMethod(detailObject, 
                                        StringUtils.fromMaskedHex(
                                                StringDecryptor.decrypt(new byte[]{}, 204)));
                                int cdmaBaseStationId = invokeIntMethod(detailObject, 
                                        StringUtils.fromMaskedHex(
                                                StringDecoder.decode(new byte[]{}, 250)));
                                int cdmaBaseStationLongitude = invokeIntMethod(detailObject, 
                                        StringUtils.fromMaskedHex(
                                                StringDecryptor.decrypt(new byte[]{}, 215)));
                                int cdmaBaseStationLatitude = invokeIntMethod(detailObject, 
                                        StringUtils.fromMaskedHex(
                                                StringDecoder.decode(new byte[]{}, 190)));

                                cdmaLocation.setCellLocationData(
                                        cdmaBaseStationId, 
                                        cdmaBaseStationLatitude, 
                                        cdmaBaseStationLongitude, 
                                        cdmaSystemId, 
                                        cdmaNetworkId);
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                        // 忽略单个小区信息解析异常
                    }
                }
            }

            if (cellInfoType == 4) {
                return cdmaLocation;
            } else {
                return gsmLocation;
            }
        } else {
            return null;
        }
    }

    /**
     * 以给定名称为参数，对ApplicationContext进行反射调用
     * 
     * @param name 调用参数
     * @return 调用结果
     */
    private Object invokeOnAppContext(String name) {
        Object result = null;
        try {
            Context appContext = this.context;
            if (appContext != null) {
                result = ReflectUtil.callMethod(
                        appContext.getApplicationContext(), 
                        StringUtils.fromMaskedHex(
                                StringDecryptor.decrypt(new byte[]{}, 150)), 
                        new Class[]{String.class}, 
                        new Object[]{name});
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 通过反射检查特定类是否存在来判断平台类型
     * 
     * @return 1=第一个类存在，2=第二个类存在，0=均不存在，-1001=检查第二个类时发生SecurityException
     */
    private static int detectPlatformVersion() {
        try {
            Class.forName(StringUtils.fromMaskedHex(
                    StringDecryptor.decrypt(new byte[]{}, 21)));
            return 1;
        } catch (Exception e) {
            try {
                Class.forName(StringUtils.fromMaskedHex(
                        StringDecryptor.decrypt(new byte[]{}, 49)));
                return 2;
            } catch (SecurityException e1) {
                return -1001;
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    /**
     * 根据平台类型选择服务名并获取对应的系统服务
     * 
     * @return 系统服务对象
     */
    private Object getServiceForPlatform() {
        String serviceName;

        // 检测平台类型
        int platformVersion = detectPlatformVersion();
        switch (platformVersion) {
            case 0:
                serviceName = StringDecoder.decode(new byte[]{}, 51);
                break;
            case 1:
                serviceName = StringDecoder.decode(new byte[]{}, 113);
                break;
            case 2:
                serviceName = StringDecoder.decode(new byte[]{}, 87);
                break;
            default:
                return null;
        }

        // 根据平台类型获取相应的系统服务
        return this.invokeOnAppContext(StringUtils.fromMaskedHex(serviceName));
    }

    /**
     * 通过反射调用对象的方法（支持多参数）
     * 
     * @param obj 目标对象
     * @param methodName 方法名
     * @param parameters 方法参数
     * @return 方法调用结果
     */
    private static Object invokeMethod(Object obj, String methodName, Object... parameters) 
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        Class definedClass = obj.getClass();

        // 构建参数类型数组
        Class[] classes = new Class[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            Class clz = parameters[i].getClass();
            classes[i] = clz;
            // 将Integer.class转换为int.class（用于反射查找）
            if (clz == Integer.class) {
                classes[i] = Integer.TYPE;
            }
        }

        // 获取方法并调用
        Method method = definedClass.getDeclaredMethod(methodName, classes);
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        return method.invoke(obj, parameters);
    }

    /**
     * 根据平台类型加载对应的服务类
     * 
     * @return 服务类对象，加载失败返回null
     */
    private Class<?> loadServiceClass() {
        // 获取系统类加载器
        ClassLoader jdkClassLoader = ClassLoader.getSystemClassLoader();

        // 检测平台类型
        int platformVersion = detectPlatformVersion();
        String encodedName;
        String className = null;

        // 根据平台类型选择对应的类名
        Class loadedClass;
        switch (platformVersion) {
            case 0:
                encodedName = StringDecryptor.decrypt(new byte[]{}, 236);
                className = StringUtils.fromMaskedHex(encodedName);
                break;
            case 1:
                encodedName = StringDecoder.decode(new byte[]{}, 88);
                className = StringUtils.fromMaskedHex(encodedName);
                break;
            case 2:
                encodedName = StringDecryptor.decrypt(new byte[]{}, 181);
                className = StringUtils.fromMaskedHex(encodedName);
        }

        try {
            // 加载类
            loadedClass = jdkClassLoader.loadClass(className);
        } catch (Exception e) {
            loadedClass = null;
        }

        return loadedClass;
    }

    /**
     * 检查应用是否已获得所需权限
     * 
     * @return 是否有权限（true=有权限，false=无权限）
     */
    private static boolean hasRequiredPermission() {
        // 获取应用Context
        Context context = ContextHolder.context;
        if (context == null) {
            return false;
        }

        // Android 6.0+ 需要动态检查权限
        if (Build.VERSION.SDK_INT >= 23) {
            return context.checkSelfPermission(
                    StringDecryptor.decrypt(new byte[]{}, 247)) == 0;
        } else {
            return true;
        }
    }

    /**
     * 获取当前设备的小区位置信息（通过反射调用系统服务）
     * 
     * @return CellLocation对象（GSM或CDMA），失败返回null
     */
    private CellLocation getCellLocation() {
        CellLocation result = null;

        try {
            // 检测平台类型
            int platformVersion = detectPlatformVersion();
            String serviceName;
            Object service = null;

            // 根据平台类型获取系统服务
            switch (platformVersion) {
                case 0:
                    serviceName = StringDecoder.decode(new byte[]{}, 52);
                    service = this.invokeOnAppContext(StringUtils.fromMaskedHex(serviceName));
                    break;
                case 1:
                    serviceName = StringDecoder.decode(new byte[]{}, 94);
                    service = this.invokeOnAppContext(StringUtils.fromMaskedHex(serviceName));
                    break;
                case 2:
                    serviceName = StringDecoder.decode(new byte[]{}, 115);
                    service = this.invokeOnAppContext(StringUtils.fromMaskedHex(serviceName));
            }

            if (service == null) {
                return null;
            }

            // 加载服务类
            Class serviceClass = this.loadServiceClass();

            // 将服务对象转换为该类型
            Object serviceObject = null;
            if (serviceClass.isInstance(service)) {
                serviceObject = serviceClass.cast(service);
            }

            // 依次尝试多种调用方式获取位置对象
            Object locationObject;
            if (serviceObject != null) {
                // 方式1：无参调用
                String methodName = StringUtils.fromMaskedHex(
                        StringDecryptor.decrypt(new byte[]{}, 227));
                try {
                    locationObject = invokeMethod(serviceObject, methodName);
                } catch (Exception e) {
                    locationObject = null;
                }

                if (locationObject == null) {
                    // 方式2：以参数0调用；若此调用抛出异常则跳过方式3
                    try {
                        locationObject = invokeMethod(serviceObject, methodName, 0);
                        if (locationObject == null) {
                            // 方式3：以参数1调用
                            try {
                                locationObject = invokeMethod(serviceObject, methodName, 1);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                if (locationObject == null) {
                    // 方式4：调用另一方法，参数为1
                    String encodedName = StringDecoder.decode(new byte[]{}, 53);
                    String fallbackMethodName = StringUtils.fromMaskedHex(encodedName);
                    try {
                        locationObject = invokeMethod(serviceObject, fallbackMethodName, 1);
                    } catch (Exception e) {
                    }
                }

                if (locationObject == null) {
                    // 方式5：获取小区信息列表并解析
                    String encodedName = StringDecoder.decode(new byte[]{}, 234);
                    String listMethodName = StringUtils.fromMaskedHex(encodedName);
                    List infoList = null;
                    try {
                        infoList = (List) invokeMethod(serviceObject, listMethodName);
                    } catch (Exception e) {
                    }

                    locationObject = parseCellLocation(infoList);
                }
            } else {
                locationObject = null;
            }

            if (locationObject != null) {
                result = (CellLocation) locationObject;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 通过电话系统服务获取标识字符串
     * 
     * @return 标识字符串，无权限时返回空字符串
     */
    public final String getTelephonyString() {
        String deviceId = "";
        String firstValue = null;

        try {
            firstValue = deviceId;
            // 检查权限
            Context context = ContextHolder.context;
            boolean hasPermission = false;

            if (context != null && (android.os.Build.VERSION.SDK_INT < 23 ||
                    context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 136)) == 0)) {
                hasPermission = true;
            }

            if (!hasPermission) {
                return "";
            }

            if (this.telephonyService != null) {
                // 先调用第一个方法
                firstValue = (String) ReflectUtil.callMethod(
                        this.telephonyService, 
                        StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 177)));
                if (firstValue != null && !firstValue.isEmpty()) {
                    deviceId = firstValue;
                } else {
                    // 结果为空时调用备用方法
                    String secondValue = (String) ReflectUtil.callMethod(
                            this.telephonyService, 
                            StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 191)));
                    if (secondValue != null) {
                        deviceId = secondValue;
                    }
                }
            }

        } catch (Exception ignored) {
            deviceId = firstValue;
        }
        return deviceId;
    }

    /**
     * 获取基站信息Map
     * 
     * @return 基站信息Map
     */
    public final HashMap<String, String> getCellInfoMap() {
        HashMap<String, String> cellInfoMap = new HashMap<>();
        String fallbackValue = "";

        try {
            // 两项权限均未授予时返回空Map
            PackageManager packageManager = this.context.getPackageManager();
            int permissionState = packageManager.checkPermission(
                    StringDecoder.decode(new byte[]{}, 98),
                    this.context.getPackageName());

            int otherPermissionState = packageManager.checkPermission(
                    StringDecryptor.decrypt(new byte[]{}, 39),
                    this.context.getPackageName());

            if (permissionState != 0 && otherPermissionState != 0) {
                return cellInfoMap;
            }

            // 异常时写入的默认值
            fallbackValue = StringUtils.fromMaskedHex(
                    StringDecryptor.decrypt(new byte[]{}, 166));
            
            // 获取基站位置信息
            CellLocation cellLocation = this.getCellLocation();
            if (cellLocation == null && this.telephonyService != null) {
                cellLocation = (CellLocation) ReflectUtil.callMethod(
                        this.telephonyService, 
                        StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 131)));
            }

            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    // GSM基站信息：类型、CID、LAC
                    cellInfoMap.put(
                            StringDecoder.decode(new byte[]{}, 1),
                            StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 0)));
                    GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
                    cellInfoMap.put(
                            StringUtils.fromMaskedHex(StringDecryptor.decrypt(new byte[]{}, 237)),
                            String.valueOf(gsmLocation.getCid()));
                    cellInfoMap.put(
                            StringUtils.fromMaskedHex(StringDecryptor.decrypt(new byte[]{}, 109)),
                            String.valueOf(gsmLocation.getLac()));
                } else if (cellLocation instanceof CdmaCellLocation) {
                    // CDMA基站信息：类型、基站ID、网络ID、系统ID、纬度、经度
                    cellInfoMap.put(
                            StringDecryptor.decrypt(new byte[]{}, 139),
                            StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 63)));
                    CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                    cellInfoMap.put(
                            StringUtils.fromMaskedHex(StringDecoder.decode(new byte[]{}, 24)),
                            String.valueOf(cdmaLocation.getBaseStationId()));
                    cellInfoMap.put(
                            StringUtils.fromMaskedHex(StringDecryptor.decrypt(new byte[]{}, 70)),
                            String.valueOf(cdmaLocation.getNetworkId()));
                    cellInfoMap.put(
                            StringUtils.fromMaskedHex(StringDecryptor.decrypt(new byte[]{}, 194)),
                            String.valueOf(cdmaLocation.getSystemId()));
                    cellInfoMap.put(
                            StringUtils.fromMaskedHex(StringDecryptor.decrypt(new byte[]{}, 122)),
                            String.valueOf(cdmaLocation.getBaseStationLatitude()));
                    cellInfoMap.put(
                            StringUtils.fromMaskedHex(StringDecryptor.decrypt(new byte[]{}, 112)),
                            String.valueOf(cdmaLocation.getBaseStationLongitude()));
                }
            }
        } catch (Exception e) {
            // 异常时填充默认值
            cellInfoMap.put(StringDecoder.decode(new byte[]{}, 66), fallbackValue);
        }
        return cellInfoMap;
    }
}
