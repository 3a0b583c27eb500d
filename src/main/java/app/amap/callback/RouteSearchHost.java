package app.amap.callback;

import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Attaches the POI and route handlers to the searches Dart makes, each method named after the SDK
 * setter that its handler's channel name carries.
 */
public class RouteSearchHost {

    public final BinaryMessenger messenger;

    public RouteSearchHost(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void setOnPoiSearchListener(PoiSearch search) {
        search.setOnPoiSearchListener(new PoiSearchHandler(this, messenger, search));
    }

    /**
     * One RouteSearch can take this, the truck and the plan setter at once; each sets a different
     * SDK listener and gets its own channel, named after its setter.
     */
    public void setRouteSearchListener(RouteSearch search) {
        search.setRouteSearchListener(new RouteSearchHandler(this, messenger, search));
    }

    public void setOnTruckRouteSearchListener(RouteSearch search) {
        search.setOnTruckRouteSearchListener(new TruckRouteSearchHandler(this, messenger, search));
    }

    /**
     * The handler's class name differs, but the channel still carries
     * setOnRoutePlanSearchListener.
     */
    public void setOnRoutePlanSearchListener(RouteSearch search) {
        search.setOnRoutePlanSearchListener(new DrivePlanSearchHandler(this, messenger, search));
    }
}
