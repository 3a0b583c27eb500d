/*
 * Relays bus station search results to Dart over a Flutter method channel opened for one
 * BusStationSearch instance. When the search reports back, onBusStationSearched logs if logging is
 * enabled. It then posts a task to the main thread, and the task invokes the matching Dart method
 * with the result as "var1" and the status code as "var2".
 */
package app.amap.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cf.MessageCodec;

import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;

import ue.DebugConfig;

public class BusStationSearchHandler implements BusStationSearch.OnBusStationSearchListener {

    public final BusSearchHost owner;

    public final BinaryMessenger messenger;

    public final BusStationSearch search;

    public MethodChannel channel;

    public Handler handler;

    public BusStationSearchHandler(BusSearchHost owner, BinaryMessenger messenger, BusStationSearch search) {
        this.owner = owner;
        this.messenger = messenger;
        this.search = search;
        channel = new MethodChannel(
                messenger,
                "com.amap.api.services.busline.BusStationSearch::setOnBusStationSearchListener::Callback@"
                        + search.getClass().getName() + ":" + System.identityHashCode(search),
                new StandardMethodCodec(new MessageCodec()));
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBusStationSearched(BusStationResult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            // The result text and the code are joined with no separator, so a null result with
            // code 1000 logs as "onBusStationSearched(null1000)".
            Log.d("java-callback", "fluttify-java-callback: onBusStationSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The channel field is read when the task runs, not when the callback fires. No
                // reply handler is given, so any value Dart returns is discarded.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.busline.BusStationSearch.OnBusStationSearchListener::onBusStationSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }
}
