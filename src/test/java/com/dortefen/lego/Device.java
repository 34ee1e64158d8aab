/*
 * Lets Robolectric tests play the device's part for the SDK. runServices drains the main looper,
 * then runs each recorded startService intent as an IntentService on the test thread until none
 * remain. offline and online set what ConnectivityManager reports, toLogServer reroutes uploads to
 * a local port, and reset clears static SDK state. Tests call reset first, set connectivity, call
 * the SDK and then call runServices.
 */
package com.dortefen.lego;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dortefen.lego.clientlog.AbsLegoNetworkHook;
import com.dortefen.lego.clientlog.DefaultNetworkHook;
import com.dortefen.lego.clientlog.ISendResult;
import com.dortefen.lego.clientlog.Lego;
import com.dortefen.lego.clientlog.LegoPlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Plays the device's part under Robolectric, which only records startService. */
public final class Device {

    /** Runs each started service as Android would, until none is left; returns the intents handled. */
    public static List<Intent> runServices(Application app) throws Exception {
        List<Intent> handled = new ArrayList<>();
        Intent intent;
        // broadcasts first: receivers may start services
        while (idle() && (intent = shadowOf(app).getNextStartedService()) != null) {
            // asSubclass throws ClassCastException for a service that is not an IntentService, so
            // only those can run here.
            Class<? extends IntentService> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            ServiceController<? extends IntentService> controller = Robolectric.buildService(cls, intent).create();
            // getDeclaredMethod finds only a method declared on cls itself, not one inherited from
            // a parent service class.
            Method onHandleIntent = cls.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            // The call runs on this thread, so the service's work is done before the next intent
            // is taken; intents it starts are picked up on a later pass.
            onHandleIntent.invoke(controller.get(), intent);
            controller.destroy();
            handled.add(intent);
        }
        return handled;
    }

    /**
     * Always true so it can sit in the loop condition; idling first runs queued broadcasts, whose
     * receivers may start services.
     */
    private static boolean idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    public static void offline(Application app) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void online(Application app) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** A network hook that hands each upload to DefaultNetworkHook, aimed at the log server's stand-in. */
    public static AbsLegoNetworkHook toLogServer(final int port) {
        return new AbsLegoNetworkHook() {
            @Override
            public boolean doSendFileToServer(String url, String formName, String filePath,
                    Map<String, String> paramsMap, Map<String, String> header, ISendResult sendResult) {
                return new DefaultNetworkHook().doSendFileToServer(url.replaceFirst("^https?://[^/]+",
                        "http://127.0.0.1:" + port), formName, filePath, paramsMap, header, sendResult);
            }
        };
    }

    /** Clears the SDK's static state, which Robolectric keeps from one test to the next. */
    public static void reset() throws Exception {
        // Each field holds an AtomicReference, so its content is nulled rather than the field
        // itself replaced.
        for (String name : new String[] {"sHeaderMap", "sDir"}) {
            Field field = Lego.class.getDeclaredField(name);
            field.setAccessible(true);
            ((AtomicReference<?>) field.get(null)).set(null);
        }
        LegoPlugin.legoPlugin = new LegoPlugin();
        Lego.setLoggerEnable(false, true).setLoggerTag("Lego").setLoggerInterface(null);
    }
}
