package app.amap.callback;

import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationSearch;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Attaches the bus line and bus station handlers to the searches Dart makes, each method named
 * after the SDK setter that its handler's channel name carries.
 */
public class BusSearchHost {

    public final BinaryMessenger messenger;

    public BusSearchHost(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Each call makes a new handler for this one search; its channel name ends in the search's
     * reference, so two searches reach Dart apart.
     */
    public void setOnBusLineSearchListener(BusLineSearch search) {
        search.setOnBusLineSearchListener(new BusLineSearchHandler(this, messenger, search));
    }

    /**
     * As for bus lines: one new handler and one channel per station search.
     */
    public void setOnBusStationSearchListener(BusStationSearch search) {
        search.setOnBusStationSearchListener(new BusStationSearchHandler(this, messenger, search));
    }
}
