/*
 * Relays drive route plan results to Dart over a Flutter method channel opened for one RouteSearch
 * instance. onDriveRoutePlanSearched posts a task to the main thread, and that task sends the
 * result as "var1" and the status code as "var2".
 */
package app.amap.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cf.MessageCodec;

import com.amap.api.services.route.DriveRoutePlanResult;
import com.amap.api.services.route.RouteSearch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;

import ue.DebugConfig;

public class DrivePlanSearchHandler implements RouteSearch.OnRoutePlanSearchListener {

    public final RouteSearchHost owner;

    public final BinaryMessenger messenger;

    public final RouteSearch search;

    public MethodChannel channel;

    public Handler handler;

    public DrivePlanSearchHandler(RouteSearchHost owner, BinaryMessenger messenger, RouteSearch search) {
        this.owner = owner;
        this.messenger = messenger;
        this.search = search;
        // Other listener channels built on the same RouteSearch get the same class-and-hash
        // suffix. The setOnRoutePlanSearchListener prefix is what keeps this channel's name apart
        // from theirs.
        channel = new MethodChannel(
                messenger,
                "com.amap.api.services.route.RouteSearch::setOnRoutePlanSearchListener::Callback@"
                        + search.getClass().getName() + ":" + System.identityHashCode(search),
                new StandardMethodCodec(new MessageCodec()));
        // Uses the main looper so the channel call runs on the platform thread, whatever thread
        // the search calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDriveRoutePlanSearched(DriveRoutePlanResult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onDriveRoutePlanSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The payload is an anonymous HashMap subclass filled in its instance initializer.
                // rCode is boxed to an Integer when it is put into the map.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.route.RouteSearch.OnRoutePlanSearchListener::onDriveRoutePlanSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }
}
