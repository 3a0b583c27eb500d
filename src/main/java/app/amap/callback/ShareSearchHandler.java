/*
 * Relays share URL results to Dart over a Flutter method channel opened for one ShareSearch
 * instance. There are six listener callbacks, for bus route, driving route, location, navigation,
 * POI and walk route shares. Each takes a share URL string and a status code and follows the same
 * path: an optional debug log, then a post to the main thread whose task invokes a Dart method
 * named after the callback. The payload holds the URL as "var1" and the code as "var2", so Dart
 * tells the kinds apart only by the method name.
 */
package app.amap.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cf.MessageCodec;

import com.amap.api.services.share.ShareSearch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;

import ue.DebugConfig;

public class ShareSearchHandler implements ShareSearch.OnShareSearchListener {

    public final ShareSearchHost owner;

    public final BinaryMessenger messenger;

    public final ShareSearch search;

    public MethodChannel channel;

    public Handler handler;

    public ShareSearchHandler(ShareSearchHost owner, BinaryMessenger messenger, ShareSearch search) {
        this.owner = owner;
        this.messenger = messenger;
        this.search = search;
        channel = new MethodChannel(
                messenger,
                "com.amap.api.services.share.ShareSearch::setOnShareSearchListener::Callback@"
                        + search.getClass().getName() + ":" + System.identityHashCode(search),
                new StandardMethodCodec(new MessageCodec()));
        // Uses the main looper so channel calls run on the platform thread, whatever thread the
        // search calls back on. All six callbacks share this one handler.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Receives the result of a bus route share request. The other five callbacks below repeat this
     * body, changing only the method name.
     */
    @Override
    public void onBusRouteShareUrlSearched(String shareUrl, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            // The URL and the code are joined with no separator, so a null URL with code 1000 logs
            // as "onBusRouteShareUrlSearched(null1000)".
            Log.d("java-callback", "fluttify-java-callback: onBusRouteShareUrlSearched("+shareUrl+rCode+")");
        }
        // The post returns at once, so this callback finishes before Dart receives anything.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No reply handler is passed, so any value Dart returns is dropped. The channel
                // field is read when the task runs, not when the callback fires.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.share.ShareSearch.OnShareSearchListener::onBusRouteShareUrlSearched",
                        new HashMap<String, Object>() {
                            {put("var1", shareUrl); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onDrivingRouteShareUrlSearched(String shareUrl, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onDrivingRouteShareUrlSearched("+shareUrl+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod(
                        "Callback::com.amap.api.services.share.ShareSearch.OnShareSearchListener::onDrivingRouteShareUrlSearched",
                        new HashMap<String, Object>() {
                            {put("var1", shareUrl); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onLocationShareUrlSearched(String shareUrl, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onLocationShareUrlSearched("+shareUrl+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod(
                        "Callback::com.amap.api.services.share.ShareSearch.OnShareSearchListener::onLocationShareUrlSearched",
                        new HashMap<String, Object>() {
                            {put("var1", shareUrl); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onNaviShareUrlSearched(String shareUrl, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onNaviShareUrlSearched("+shareUrl+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                channel.invokeMethod(
                        "Callback::com.amap.api.services.share.ShareSearch.OnShareSearchListener::onNaviShareUrlSearched",
                        new HashMap<String, Object>() {
                            {put("var1", shareUrl); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onPoiShareUrlSearched(String shareUrl, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onPoiShareUrlSearched("+shareUrl+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // rCode is boxed to an Integer when it is put into the map, and the codec then
                // encodes it for Dart.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.share.ShareSearch.OnShareSearchListener::onPoiShareUrlSearched",
                        new HashMap<String, Object>() {
                            {put("var1", shareUrl); put("var2", rCode);}
                        });
            }
        });
    }

    @Override
    public void onWalkRouteShareUrlSearched(String shareUrl, int rCode) {
        if (DebugConfig.isLogEnabled()) {
            Log.d("java-callback", "fluttify-java-callback: onWalkRouteShareUrlSearched("+shareUrl+rCode+")");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This is the last of the six callbacks. Like the rest, it sends only the URL and
                // the code, and carries nothing about which request produced them.
                channel.invokeMethod(
                        "Callback::com.amap.api.services.share.ShareSearch.OnShareSearchListener::onWalkRouteShareUrlSearched",
                        new HashMap<String, Object>() {
                            {put("var1", shareUrl); put("var2", rCode);}
                        });
            }
        });
    }
}
