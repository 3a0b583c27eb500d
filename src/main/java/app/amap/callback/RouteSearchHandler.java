/*
 * Relays bus, drive, ride and walk route results to Dart over a Flutter method channel opened for
 * one RouteSearch instance. Each of the four listener callbacks logs when debug logging is on and
 * then posts a task to the main thread. That task invokes a Dart method named after the callback,
 * with the route result as "var1" and the status code as "var2". All four callbacks share the one
 * channel and main-thread handler built in the constructor.
 */
package app.amap.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cf.MessageCodec;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;

import ue.DebugConfig;

public class RouteSearchHandler implements RouteSearch.OnRouteSearchListener {

    public final RouteSearchHost owner;

    public final BinaryMessenger messenger;

    public final RouteSearch search;

    public MethodChannel channel;

    public Handler handler;

    public RouteSearchHandler(RouteSearchHost owner, BinaryMessenger messenger, RouteSearch search) {
        this.owner = owner;
        this.messenger = messenger;
        this.search = search;
        // The class-and-hash suffix is the same for every listener channel built on this
        // RouteSearch. The setRouteSearchListener prefix is what separates this channel from the
        // others.
        channel = new MethodChannel(
                messenger,
                "com.amap.api.services.route.RouteSearch::setRouteSearchListener::Callback@"
                        + search.getClass().getName() + ":" + System.identityHashCode(search),
                new StandardMethodCodec(new MessageCodec()));
        // A single handler is created here and shared, so callbacks coming from the same thread
        // reach Dart in the order they were posted.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            // The result text and the code are joined with no separator; for example, a null
            // result with code 1000 logs as "onBusRouteSearched(null1000)".
            Log.d("java-callback", "fluttify-java-callback: onBusRouteSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No reply handler is passed, so anything Dart returns is discarded. The channel
                // field is read when the task runs, not when the callback fires.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.route.RouteSearch.OnRouteSearchListener::onBusRouteSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onDriveRouteSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod(
                        "Callback::com.amap.api.services.route.RouteSearch.OnRouteSearchListener::onDriveRouteSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onRideRouteSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Ride results use the same payload keys as the other route types, so Dart
                // distinguishes them only by the method name.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.route.RouteSearch.OnRouteSearchListener::onRideRouteSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onWalkRouteSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod(
                        "Callback::com.amap.api.services.route.RouteSearch.OnRouteSearchListener::onWalkRouteSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }
}
