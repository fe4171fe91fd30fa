// Stand-in for the Qiyu SDK's connection exception.
package com.qiyukf.basesdk.net.socket.channel;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
