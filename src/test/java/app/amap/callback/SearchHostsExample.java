/*
 * Builds a fake Dart end from a BinaryMessenger lambda that decodes each message with the callback
 * codec pair. It then grants SDK privacy consent, creates one search object of every kind and
 * wires each to a handler through the three hosts. It starts 17 asynchronous searches and pumps
 * the main looper until 17 messages have been recorded or a minute has passed. Finally it prints
 * every channel name with its method and arguments.
 */
package app.amap.callback;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cf.MessageCodec;

import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LatLonSharePoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.share.ShareSearch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: does what Flutter and the Dart app would, runs every search through the
 * hosts and prints each message as Dart receives it. Run it with
 * {@code mvn -q test -Dtest=SearchHostsExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHostsExample {

    @Test
    public void run() throws Exception {
        // Wrapping MessageCodec in the method codec reads back exactly what the callback channels
        // write, so SDK objects print as their "class:hash" reference strings.
        StandardMethodCodec codec = new StandardMethodCodec(new MessageCodec());
        List<String> received = new ArrayList<>();
        // The lambda takes the Flutter engine's place: each message is decoded as soon as it is
        // sent and stored as one printable entry, and no reply is ever returned.
        BinaryMessenger dart = (channel, message) -> {
            MethodCall call = codec.decodeMethodCall(message);
            received.add(channel + "\n    " + call.method + " " + call.arguments);
        };
        Context context = RuntimeEnvironment.getApplication();
        // Consent is granted before any search object below is constructed, because the SDK's
        // search classes check that the user has accepted the privacy terms.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);

        // LatLonPoint takes latitude first; these two points feed every route query and share
        // query below.
        LatLonPoint from = new LatLonPoint(39.908, 116.397);
        LatLonPoint to = new LatLonPoint(39.990, 116.481);
        RouteSearch.FromAndTo route = new RouteSearch.FromAndTo(from, to);
        // The share API has its own from-and-to type, so the same two points are wrapped a second
        // time.
        ShareSearch.ShareFromAndTo shareRoute = new ShareSearch.ShareFromAndTo(from, to);
        PoiSearch poi = new PoiSearch(context, new PoiSearch.Query("咖啡", "", "北京"));
        // An empty keyword is rejected by the SDK before any request goes out, so this search
        // answers even without network access.
        PoiSearch emptyPoi = new PoiSearch(context, new PoiSearch.Query("", "", "北京"));
        RouteSearch routes = new RouteSearch(context);
        BusLineSearch busLine = new BusLineSearch(context,
                new BusLineQuery("1", BusLineQuery.SearchType.BY_LINE_NAME, "北京"));
        BusStationSearch busStation = new BusStationSearch(context, new BusStationQuery("天安门东", "北京"));
        ShareSearch share = new ShareSearch(context);

        RouteSearchHost routeHost = new RouteSearchHost(dart);
        routeHost.setOnPoiSearchListener(poi);
        // Both PoiSearch objects share one host, but each gets its own handler, and its channel
        // name ends with that search's own identity hash.
        routeHost.setOnPoiSearchListener(emptyPoi);
        // One RouteSearch takes three handlers through three separate SDK setters, one each for
        // ordinary routes, trucks and drive plans, so none of them replaces another.
        routeHost.setRouteSearchListener(routes);
        routeHost.setOnTruckRouteSearchListener(routes);
        routeHost.setOnRoutePlanSearchListener(routes);
        BusSearchHost busHost = new BusSearchHost(dart);
        busHost.setOnBusLineSearchListener(busLine);
        busHost.setOnBusStationSearchListener(busStation);
        new ShareSearchHost(dart).setOnShareSearchListener(share);

        poi.searchPOIAsyn();
        poi.searchPOIIdAsyn("B000A83M61");
        routes.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(route));
        routes.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(route, RouteSearch.BUS_DEFAULT, "北京", 0));
        routes.calculateDriveRouteAsyn(
                new RouteSearch.DriveRouteQuery(route, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, ""));
        routes.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(route));
        routes.calculateTruckRouteAsyn(new RouteSearch.TruckRouteQuery(route, RouteSearch.DRIVING_SINGLE_DEFAULT, null,
                RouteSearch.TRUCK_SIZE_LIGHT));
        routes.calculateDrivePlanAsyn(new RouteSearch.DrivePlanQuery(route, 0, 1, 0));
        busLine.searchBusLineAsyn();
        busStation.searchBusStationAsyn();
        share.searchPoiShareUrlAsyn(new PoiItem("B000A83M61", from, "天安门", ""));
        share.searchLocationShareUrlAsyn(new LatLonSharePoint(39.908, 116.397, "天安门"));
        share.searchNaviShareUrlAsyn(new ShareSearch.ShareNaviQuery(shareRoute, ShareSearch.NaviDefault));
        share.searchBusRouteShareUrlAsyn(new ShareSearch.ShareBusRouteQuery(shareRoute, ShareSearch.BusDefault));
        share.searchWalkRouteShareUrlAsyn(new ShareSearch.ShareWalkRouteQuery(shareRoute, 0));
        share.searchDrivingRouteShareUrlAsyn(
                new ShareSearch.ShareDrivingRouteQuery(shareRoute, ShareSearch.DrivingDefault));
        // The empty-keyword search is started last, so its early 1901 reply comes after the real
        // searches have been launched.
        emptyPoi.searchPOIAsyn();

        // The target of 17 is the number of searches started above; the 60-second cap covers
        // network replies that never come.
        long deadline = System.currentTimeMillis() + 60_000;
        while (received.size() < 17 && System.currentTimeMillis() < deadline) {
            // Handlers deliver through the main looper, which Robolectric holds until it is idled,
            // and the sleep gives the SDK's worker threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Messages appear in arrival order, which for network replies need not follow the order
        // the searches were started in.
        for (String message : received) {
            System.out.println(message);
        }
        // A count below 17 means the deadline passed first; the example only prints, so it does
        // not fail in that case.
        System.out.println(received.size() + " messages reached Dart");
    }
}
