/*
 * Relays bus line search results to Dart over a Flutter method channel. The constructor opens a
 * channel named after one BusLineSearch instance; onBusLineSearched then posts a task to the main
 * thread, and that task invokes a Dart method with the result as "var1" and the status code as
 * "var2".
 */
package app.amap.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cf.MessageCodec;

import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;

import ue.DebugConfig;

public class BusLineSearchHandler implements BusLineSearch.OnBusLineSearchListener {

    public final BusSearchHost owner;

    public final BinaryMessenger messenger;

    public final BusLineSearch search;

    public MethodChannel channel;

    public Handler handler;

    public BusLineSearchHandler(BusSearchHost owner, BinaryMessenger messenger, BusLineSearch search) {
        this.owner = owner;
        this.messenger = messenger;
        this.search = search;
        channel = new MethodChannel(
                messenger,
                "com.amap.api.services.busline.BusLineSearch::setOnBusLineSearchListener::Callback@"
                        + search.getClass().getName() + ":" + System.identityHashCode(search),
                new StandardMethodCodec(new MessageCodec()));
        // Uses the main looper so the channel call runs on the platform thread, whatever thread
        // the search calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onBusLineSearched(BusLineResult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onBusLineSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod(
                        "Callback::com.amap.api.services.busline.BusLineSearch.OnBusLineSearchListener::onBusLineSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }
}
