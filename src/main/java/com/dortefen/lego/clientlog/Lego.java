/*
 * Static entry point that configures the logging library once per process and returns one shared
 * instance so calls can be chained. init stores the app identity fields as a header map. On its
 * first call only, it also starts the forced-send alarm and writes a "connect" open-client log.
 * setStoreDir likewise keeps only its first value. Because getStoreDir fills in a default when no
 * directory is set, setStoreDir has an effect only if it runs before any getStoreDir call.
 */
package com.dortefen.lego.clientlog;

import android.content.Context;

import com.dortefen.lego.constant.LegoConstant;
import com.dortefen.lego.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 外部接口
 */
public class Lego
{
    private static final Lego INSTANCE = new Lego();

    /**
     * Set at most once, by init, and null until then.
     */
    private static final AtomicReference<Map<String, String>> sHeaderMap = new AtomicReference<>();
    private static final AtomicReference<String> sDir = new AtomicReference<>();

    public static Lego init(Context context, String lego_appid, String lego_productorid, String lego_channelid,
        String lego_devid, String lego_version)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put(LegoConstant.LegoLog.APP_ID, lego_appid);
        map.put(LegoConstant.LegoLog.PRODUCT_ID, lego_productorid);
        map.put(LegoConstant.LegoLog.CHANNEL_ID, lego_channelid);
        map.put(LegoConstant.LegoLog.DEV_ID, lego_devid);
        map.put(LegoConstant.LegoLog.SOFTWARE_VERSION, lego_version);
        // compareAndSet lets the first init win. A repeated call keeps the original headers, skips
        // the alarm and connect log, and only logs an error.
        if (sHeaderMap.compareAndSet(null, map)) {
            LegoClientLog.startForceAlarmObserv(context);
            LegoClientLog.writeClientLog(context, "main", "connect", null, true);
        }else {
            Logger.e("Lego", "Lego has init  !!!!!!!!!!!!");
        }
        return INSTANCE;
    }

    public static Lego setStoreDir(String dir){
        if(!(sDir.compareAndSet(null, dir))){
            Logger.e("Lego", "Lego has init  !!!!!!!!!!!!");
        }
        return INSTANCE;
    }

    public static Lego registerHook(ActionLogHook hook) {
        LegoPlugin.registerHook(hook);
        return INSTANCE;
    }

    public static Lego registerNetworkHook(AbsLegoNetworkHook hook) {
        LegoPlugin.registerNetworkHook(hook);
        return INSTANCE;
    }

    public static Lego setLoggerEnable(boolean on, boolean onLOG) {
        Logger.setEnable(on, onLOG);
        return INSTANCE;
    }

    public static Lego setLoggerTag(String tag) {
        Logger.setTag(tag);
        return INSTANCE;
    }

    public static Lego setLoggerInterface(Logger.LoggerInterface inf) {
        Logger.setLoggerInterface(inf);
        return INSTANCE;
    }

    public static Map getHeader(){
        if(sHeaderMap.get() == null){
            // Before init this returns a fresh empty map, so anything written into it is lost.
            return new HashMap<String, String>();
        }
        return sHeaderMap.get();
    }

    public static String getStoreDir(Context context){
        if(sDir.get() == null){
            // The default is the app's files directory plus "/lego". compareAndSet keeps a
            // directory that setStoreDir stored concurrently.
            sDir.compareAndSet(null, context.getFilesDir().getAbsolutePath() + File.separator + "lego");
        }
        return sDir.get();
    }
}
