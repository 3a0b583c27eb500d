/*
 * Relays point-of-interest search results to Dart over a Flutter method channel opened for one
 * PoiSearch instance. Both listener callbacks, one for a single item and one for a whole result,
 * follow the same path. Each logs if logging is enabled, then posts a task to the main thread.
 * That task invokes a Dart method named after the callback, with the payload as "var1" and the
 * status code as "var2".
 */
package app.amap.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cf.MessageCodec;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;

import ue.DebugConfig;

public class PoiSearchHandler implements PoiSearch.OnPoiSearchListener {

    public final RouteSearchHost owner;

    public final BinaryMessenger messenger;

    public final PoiSearch search;

    public MethodChannel channel;

    public Handler handler;

    public PoiSearchHandler(RouteSearchHost owner, BinaryMessenger messenger, PoiSearch search) {
        this.owner = owner;
        this.messenger = messenger;
        this.search = search;
        channel = new MethodChannel(
                messenger,
                "com.amap.api.services.poisearch.PoiSearch::setOnPoiSearchListener::Callback@"
                        + search.getClass().getName() + ":" + System.identityHashCode(search),
                new StandardMethodCodec(new MessageCodec()));
        // Uses the main looper so channel calls run on the platform thread, whatever thread the
        // search calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onPoiItemSearched("+item+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both callbacks send the same two keys, so Dart can tell them apart only by the
                // method name.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener::onPoiItemSearched",
                        new HashMap<String, Object>() {
                            {put("var1", item); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onPoiSearched("+result+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same key layout as the item callback, but here var1 holds a PoiResult
                // rather than a PoiItem.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener::onPoiSearched",
                        new HashMap<String, Object>() {
                            {put("var1", result); put("var2", rCode);}
                        });
            }
        });
    }
}
