package app.amap.callback;

import com.amap.api.services.share.ShareSearch;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Attaches the share URL handler to the share searches Dart makes.
 */
public class ShareSearchHost {

    public final BinaryMessenger messenger;

    public ShareSearchHost(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * One handler takes every share URL callback of this search, all on one channel.
     */
    public void setOnShareSearchListener(ShareSearch search) {
        search.setOnShareSearchListener(new ShareSearchHandler(this, messenger, search));
    }
}
