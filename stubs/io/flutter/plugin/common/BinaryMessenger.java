/*
 * Stand-in for Flutter's BinaryMessenger (the engine's side of the platform channels), which no
 * reachable registry serves: it takes each encoded message sent to Dart.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Only one method, so a lambda fits; Flutter's interface has more abstract methods.
 */
public interface BinaryMessenger {

    void send(String channel, ByteBuffer message);
}
