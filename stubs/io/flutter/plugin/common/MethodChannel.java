/*
 * Stand-in for Flutter's MethodChannel: encodes each call with its codec and sends the bytes to
 * the messenger under the channel's name.
 */
package io.flutter.plugin.common;

public class MethodChannel {

    private final BinaryMessenger messenger;

    private final String name;

    private final StandardMethodCodec codec;

    /**
     * Takes only a StandardMethodCodec; Flutter's constructor accepts any MethodCodec.
     */
    public MethodChannel(BinaryMessenger messenger, String name, StandardMethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)));
    }
}
