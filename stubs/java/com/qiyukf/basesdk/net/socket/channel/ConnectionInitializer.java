// Stand-in for the Qiyu SDK's connection initializer: adds a connection's stages before it connects.
package com.qiyukf.basesdk.net.socket.channel;

public interface ConnectionInitializer {
    void init(Connection connection) throws Exception;
}
