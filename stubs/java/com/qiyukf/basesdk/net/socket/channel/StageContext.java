// Stand-in for the Qiyu SDK's stage context: the chain link that holds an added stage.
package com.qiyukf.basesdk.net.socket.channel;

import com.qiyukf.basesdk.net.socket.handler.Stage;

public class StageContext extends HandlerContext {
    public StageContext(Connection connection, Stage stage) {
        super(connection, stage);
    }
}
