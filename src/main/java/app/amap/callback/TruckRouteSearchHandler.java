/*
 * Relays truck route results to Dart over a Flutter method channel opened for one RouteSearch
 * instance. onTruckRouteSearched logs when debug logging is on, then posts a task to the main
 * thread. That task sends the result as "var1" and the status code as "var2".
 */
package app.amap.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cf.MessageCodec;

import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TruckRouteRestult;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;

import ue.DebugConfig;

public class TruckRouteSearchHandler implements RouteSearch.OnTruckRouteSearchListener {

    public final RouteSearchHost owner;

    public final BinaryMessenger messenger;

    public final RouteSearch search;

    public MethodChannel channel;

    public Handler handler;

    public TruckRouteSearchHandler(RouteSearchHost owner, BinaryMessenger messenger, RouteSearch search) {
        this.owner = owner;
        this.messenger = messenger;
        this.search = search;
        // Other channels built on the same RouteSearch share the class-and-hash suffix. The
        // setOnTruckRouteSearchListener prefix keeps this channel's name apart from theirs.
        channel = new MethodChannel(
                messenger,
                "com.amap.api.services.route.RouteSearch::setOnTruckRouteSearchListener::Callback@"
                        + search.getClass().getName() + ":" + System.identityHashCode(search),
                new StandardMethodCodec(new MessageCodec()));
        // Uses the main looper so the channel call runs on the platform thread, whatever thread
        // the search calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onTruckRouteSearched(TruckRouteRestult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onTruckRouteSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No reply handler is passed, so any value Dart returns is dropped.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.route.RouteSearch.OnTruckRouteSearchListener::onTruckRouteSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }
}
