/*
 * Each test attaches a handler through a host, triggers a callback and idles the Robolectric main
 * looper. It then checks the channel, method and arguments that the recording messenger decoded.
 * Most tests trigger the callback with a search whose argument the SDK rejects before sending, so
 * the expected values never depend on the network. assertReceived rebuilds the channel and method
 * names from the search object, the setter and the listener interface, which fixes the naming
 * scheme that Dart relies on. The remaining tests call handler methods directly to check how
 * values are encoded, per-search channels, hand-off to the main looper and the logging switch.
 */
package app.amap.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import cf.MessageCodec;

import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.share.ShareSearch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Each kind of search through its host, as Dart receives it, and the rules they rest on. The
 * searches carry a mistake that the SDK checks before it goes to the network, so it reports 1901.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHostsTest {

    /**
     * Every triggered search is expected to report this code, and assertReceived hard-codes it as
     * the second argument.
     */
    private static final int INVALID = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;

    /**
     * The same codec pair as the callback channels, so a decoded argument map comes back with its
     * keys var1 and var2.
     */
    private final StandardMethodCodec codec = new StandardMethodCodec(new MessageCodec());

    /** What Dart received: channel, method, arguments. */
    private final List<List<Object>> received = new ArrayList<>();

    /**
     * Each message is stored as a three-element list so that assertReceived can match it with
     * List.equals through contains.
     */
    private final BinaryMessenger messenger = (channel, message) -> {
        MethodCall call = codec.decodeMethodCall(message);
        received.add(Arrays.asList(channel, call.method, call.arguments));
    };

    private Context context;

    @Before
    public void agreeToPrivacy() {
        context = RuntimeEnvironment.getApplication();
        // Consent is set before every test, because each test builds its own search objects after
        // this runs.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
    }

    @Test
    public void poiResultsReachDart() throws Exception {
        PoiSearch search = new PoiSearch(context, new PoiSearch.Query("", "", "北京"));
        new RouteSearchHost(messenger).setOnPoiSearchListener(search);
        search.searchPOIAsyn();
        awaitMessages(1);
        assertReceived(search, "setOnPoiSearchListener", PoiSearch.OnPoiSearchListener.class, "onPoiSearched");
    }

    @Test
    public void routeResultsReachDart() throws Exception {
        RouteSearch search = new RouteSearch(context);
        new RouteSearchHost(messenger).setRouteSearchListener(search);
        // Typing the null as FromAndTo fixes which constructor it goes to; the missing start and
        // end is the mistake the SDK reports as 1901.
        RouteSearch.FromAndTo none = null;
        search.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(none));
        search.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(null, RouteSearch.BUS_DEFAULT, "北京", 0));
        search.calculateDriveRouteAsyn(
                new RouteSearch.DriveRouteQuery(null, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
        search.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(none));
        awaitMessages(4);
        // All four callbacks belong to one listener registered through one setter, so they are all
        // expected on the same channel.
        for (String callback : new String[] {
                "onWalkRouteSearched", "onBusRouteSearched", "onDriveRouteSearched", "onRideRouteSearched"}) {
            assertReceived(search, "setRouteSearchListener", RouteSearch.OnRouteSearchListener.class, callback);
        }
    }

    @Test
    public void truckRouteReachesDart() throws Exception {
        RouteSearch search = new RouteSearch(context);
        new RouteSearchHost(messenger).setOnTruckRouteSearchListener(search);
        // Trucks have their own setter and listener interface, so their channel differs from the
        // other route channels in the setter segment.
        search.calculateTruckRouteAsyn(new RouteSearch.TruckRouteQuery(null, RouteSearch.DRIVING_SINGLE_DEFAULT, null,
                RouteSearch.TRUCK_SIZE_LIGHT));
        awaitMessages(1);
        assertReceived(search, "setOnTruckRouteSearchListener", RouteSearch.OnTruckRouteSearchListener.class,
                "onTruckRouteSearched");
    }

    @Test
    public void drivePlanReachesDart() throws Exception {
        RouteSearch search = new RouteSearch(context);
        new RouteSearchHost(messenger).setOnRoutePlanSearchListener(search);
        search.calculateDrivePlanAsyn(new RouteSearch.DrivePlanQuery(null, 0, 1, 0));
        awaitMessages(1);
        assertReceived(search, "setOnRoutePlanSearchListener", RouteSearch.OnRoutePlanSearchListener.class,
                "onDriveRoutePlanSearched");
    }

    @Test
    public void busLineReachesDart() throws Exception {
        BusLineSearch search = new BusLineSearch(context,
                new BusLineQuery("", BusLineQuery.SearchType.BY_LINE_NAME, "北京"));
        new BusSearchHost(messenger).setOnBusLineSearchListener(search);
        search.searchBusLineAsyn();
        awaitMessages(1);
        assertReceived(search, "setOnBusLineSearchListener", BusLineSearch.OnBusLineSearchListener.class,
                "onBusLineSearched");
    }

    @Test
    public void busStationReachesDart() throws Exception {
        BusStationSearch search = new BusStationSearch(context, new BusStationQuery("", "北京"));
        new BusSearchHost(messenger).setOnBusStationSearchListener(search);
        search.searchBusStationAsyn();
        awaitMessages(1);
        assertReceived(search, "setOnBusStationSearchListener", BusStationSearch.OnBusStationSearchListener.class,
                "onBusStationSearched");
    }

    @Test
    public void shareUrlsReachDart() throws Exception {
        ShareSearch search = new ShareSearch(context);
        new ShareSearchHost(messenger).setOnShareSearchListener(search);
        // Null items make both share searches fail the SDK's argument check, which gives one 1901
        // message for each.
        search.searchPoiShareUrlAsyn(null);
        search.searchLocationShareUrlAsyn(null);
        awaitMessages(2);
        assertReceived(search, "setOnShareSearchListener", ShareSearch.OnShareSearchListener.class,
                "onPoiShareUrlSearched");
        assertReceived(search, "setOnShareSearchListener", ShareSearch.OnShareSearchListener.class,
                "onLocationShareUrlSearched");
    }

    @Test
    public void sdkObjectsArriveAsReferencesAndStringsAsThemselves() throws Exception {
        // A DriveRouteResult is not a standard codec value, so it arrives as a reference string;
        // with identity hash 12345 it would read
        // "com.amap.api.services.route.DriveRouteResult:12345", while the URL string arrives
        // unchanged.
        DriveRouteResult route = new DriveRouteResult();
        new RouteSearchHandler(new RouteSearchHost(messenger), messenger, new RouteSearch(context))
                .onDriveRouteSearched(route, AMapException.CODE_AMAP_SUCCESS);
        new ShareSearchHandler(new ShareSearchHost(messenger), messenger, new ShareSearch(context))
                .onPoiShareUrlSearched("https://share.test/poi", AMapException.CODE_AMAP_SUCCESS);
        // Even direct calls reach Dart through the main looper, and the posts run in order, so
        // index 0 is the route and index 1 is the URL.
        awaitMessages(2);
        assertEquals(arguments(DriveRouteResult.class.getName() + ":" + System.identityHashCode(route),
                AMapException.CODE_AMAP_SUCCESS), received.get(0).get(2));
        assertEquals(arguments("https://share.test/poi", AMapException.CODE_AMAP_SUCCESS), received.get(1).get(2));
    }

    @Test
    public void eachSearchHasItsOwnChannel() throws Exception {
        RouteSearchHost host = new RouteSearchHost(messenger);
        // The two queries are equal, yet the channels differ, because each channel name ends with
        // the identity hash of its search object.
        PoiSearch first = new PoiSearch(context, new PoiSearch.Query("", "", "北京"));
        PoiSearch second = new PoiSearch(context, new PoiSearch.Query("", "", "北京"));
        host.setOnPoiSearchListener(first);
        host.setOnPoiSearchListener(second);
        first.searchPOIAsyn();
        second.searchPOIAsyn();
        awaitMessages(2);
        // Exactly two messages, which shows that each handler answers only for its own search and
        // that no message is duplicated.
        assertEquals(2, received.size());
        assertReceived(first, "setOnPoiSearchListener", PoiSearch.OnPoiSearchListener.class, "onPoiSearched");
        assertReceived(second, "setOnPoiSearchListener", PoiSearch.OnPoiSearchListener.class, "onPoiSearched");
    }

    @Test
    public void resultsFromAnotherThreadArriveOnTheMainLooperInOrder() throws Exception {
        RouteSearchHandler handler =
                new RouteSearchHandler(new RouteSearchHost(messenger), messenger, new RouteSearch(context));
        // The worker thread plays the SDK's callback thread, and its two calls queue their sends
        // on the main looper.
        Thread worker = new Thread(() -> {
            handler.onWalkRouteSearched(null, INVALID);
            handler.onBusRouteSearched(null, AMapException.CODE_AMAP_SUCCESS);
        });
        worker.start();
        worker.join();
        // Nothing has arrived while the main looper is still held, so the handler must post its
        // send rather than make it on the calling thread.
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        // Only the end of the method name is checked here; assertReceived checks the full
        // "Callback::interface::callback" form.
        assertTrue(((String) received.get(0).get(1)).endsWith("::onWalkRouteSearched"));
        assertTrue(((String) received.get(1).get(1)).endsWith("::onBusRouteSearched"));
    }

    @Test
    public void callbacksLogOnlyWhenTheTagIsSwitchedOn() throws Exception {
        BusStationSearchHandler handler = new BusStationSearchHandler(new BusSearchHost(messenger), messenger,
                new BusStationSearch(context, new BusStationQuery("", "北京")));
        // DebugConfig asks Log.isLoggable at DEBUG level, and ShadowLog answers it with this
        // setting; after it is switched to INFO, the second call adds no log line and the count
        // stays at 1.
        ShadowLog.setLoggable("java-callback", Log.DEBUG);
        handler.onBusStationSearched(null, INVALID);
        assertEquals(1, ShadowLog.getLogsForTag("java-callback").size());
        ShadowLog.setLoggable("java-callback", Log.INFO);
        handler.onBusStationSearched(null, INVALID);
        assertEquals(1, ShadowLog.getLogsForTag("java-callback").size());
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each pass so that queued sends run; on
     * timeout it returns quietly and leaves the failure to the assertions.
     */
    private void awaitMessages(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (received.size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Asserts that Dart got var1 null and var2 1901 from this callback, on this search's channel. */
    private void assertReceived(Object search, String setter, Class<?> listener, String callback) {
        String type = search.getClass().getName();
        String channel = type + "::" + setter + "::Callback@" + type + ":" + System.identityHashCode(search);
        // getCanonicalName writes a nested interface with a dot, as in
        // PoiSearch.OnPoiSearchListener, where getName would use a dollar sign.
        String method = "Callback::" + listener.getCanonicalName() + "::" + callback;
        // The failure message lists everything received, and the match relies on List.equals and
        // on Map.equals comparing entries without regard to order.
        assertTrue(received.toString(), received.contains(Arrays.asList(channel, method, arguments(null, INVALID))));
    }

    /**
     * var2 is boxed to Integer, which is the type the codec reads back, so map equality holds
     * against a decoded message.
     */
    private static Map<String, Object> arguments(Object var1, int var2) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("var1", var1);
        arguments.put("var2", var2);
        return arguments;
    }
}
