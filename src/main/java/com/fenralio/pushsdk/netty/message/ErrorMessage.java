/*
 * Error reply from the server: decode reads the failed request's command byte and then a reason
 * string, and encode writes the same two fields.
 */
package com.fenralio.pushsdk.netty.message;

import com.fenralio.pushsdk.netty.connection.Connection;

import io.netty.buffer.ByteBuf;

/**
 * 描述：错误应答。包体：cmd (1 字节, 出错请求的命令), reason (字符串)
 */
public class ErrorMessage extends BaseMessage {

    public byte cmd;
    public String reason;

    public ErrorMessage(Packet packet, Connection connection) {
        super(packet, connection);
    }

    @Override
    protected void decode(ByteBuf body) {
        // Order matters here: the byte comes before the length-prefixed string.
        cmd = body.readByte();
        reason = decodeString(body);
    }

    @Override
    protected void encode(ByteBuf body) {
        body.writeByte(cmd);
        encodeString(body, reason);
    }
}
