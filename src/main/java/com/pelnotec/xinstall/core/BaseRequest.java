/*
 * Holds the shared state for requests to the attribution server: context, app key, config, device
 * info, cache, executors and the stored install data. The constructor creates an IO and a work
 * executor and wires an EventHandler over the callback and store. buildUrl and buildParams form
 * the endpoint and the device-parameter map for a service. The two result handlers parse a server
 * string into InstallData, merge it into the store, run the handler, notify the callback and save,
 * in that order.
 */
package com.pelnotec.xinstall.core;

import android.content.Context;
import android.text.TextUtils;

import com.pelnotec.xinstall.internal.model.InstallData;
import com.pelnotec.xinstall.internal.net.ApiHost;
import com.pelnotec.xinstall.internal.util.CacheManager;
import com.pelnotec.xinstall.internal.util.DeviceInfo;
import com.pelnotec.xinstall.internal.util.ExecutorFactory;

import java.util.IdentityHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class BaseRequest {

    /**
     * Compared in buildUrl to choose between ApiHost.getHost() and ApiHost.host.
     */
    private String environment = "";//环境标识

    protected CacheManager cacheManager;
    protected Context context;
    /**
     * Not set by the constructor: setAppKey must run before buildUrl, or String.format writes null
     * into the URL path.
     */
    protected String appKey;
    protected Config config; // 配置信息
    protected DeviceInfo deviceInfo; // 设备信息
    protected Callback callback; // 回调接口
    protected InstallData store; // 安装信息

    protected EventHandler handler;//事件监听统一处理

    protected ThreadPoolExecutor workExecutor;
    protected ThreadPoolExecutor ioExecutor;

    /**
     * callback and store must be non-null, since the result handlers call them without checks.
     */
    public BaseRequest(Context context, Config config, InstallData store, Callback callback){
        this.context = context;
        this.config = config;
        this.store = store;
        this.callback = callback;
        ioExecutor = ExecutorFactory.createIoExecutor();
        workExecutor = ExecutorFactory.createWorkExecutor();
        deviceInfo = DeviceInfo.getInstance(context);
        cacheManager = CacheManager.getInstance(context);
        handler = EventHandler.create(callback,store);
    }

    /**
     * 拼接服务端接口地址
     */
    public final String buildUrl(String serviceName) {
        if (environment.equals("dddd")) {
            // With appKey k and service install, the result is
            // host/e/a/xinstall/app/android/k/install.
            String format = "%s/e/a/xinstall/app/android/%s/%s";
            return String.format(format, ApiHost.getHost(), appKey, serviceName);
        } else {
            String format = "%s/e/a/xinstall/app/android/%s/%s";
            return String.format(format, ApiHost.host, appKey, serviceName);
        }
    }

    /**
     * 构建请求参数-字典形式
     */
    public final IdentityHashMap<String, String> buildParams() {
        // IdentityHashMap compares keys by reference, so these puts match existing keys only if
        // they are the same interned literal instance; an equal string built at runtime would
        // become a separate entry.
        IdentityHashMap<String, String> deviceInfos = deviceInfo.getParams();
        // 拓展标识
        deviceInfos.put("installId", "");
        deviceInfos.put("isx", "true");
        return deviceInfos;
    }

    public final Context getContext() {
        return context;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final Config getConfig() {
        return config;
    }

    /**
     * 设置安装请求结果
     * @param pbString 服务端返回的数据
     */
    public final void onInstallResult(String pbString) {
        // A null or empty response is ignored, leaving the store, handler and callback untouched.
        if (TextUtils.isEmpty(pbString)) {
            return;
        }
        InstallData installData = InstallData.parse(pbString);
        // true marks this as install data; onWakeUpResult runs the same merge with false.
        store.update(installData, true);
        // The handler and callback see the merged store before save persists it, so an exception
        // in either skips the save.
        handler.handle(store);
        callback.onResult(store);
        store.save();
    }

    public final InstallData getStore() {
        return store;
    }

    /**
     * 设置唤醒请求结果
     * @param pbString 服务端返回的数据
     */
    public final void onWakeUpResult(String pbString) {
        if (TextUtils.isEmpty(pbString)) {
            return;
        }
        InstallData installData = InstallData.parse(pbString);
        // Same flow as onInstallResult, differing only in the false flag passed to update.
        store.update(installData, false);
        handler.handle(store);
        callback.onResult(store);
        store.save();
    }

    public final String getAppKey() {
        return appKey;
    }

    public final Callback getCallback() {
        return callback;
    }

    public final DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public final CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Only the IO executor has a getter; subclasses reach the work executor through the protected
     * field.
     */
    public final ThreadPoolExecutor getIoExecutor() {
        return ioExecutor;
    }

    public final EventHandler getHandler() {
        return handler;
    }
}
