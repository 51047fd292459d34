/*
 * Server acknowledgement whose body is a single byte naming the acknowledged command; decode reads
 * that byte and encode writes it back.
 */
package com.fenralio.pushsdk.netty.message;

import com.fenralio.pushsdk.netty.connection.Connection;

import io.netty.buffer.ByteBuf;

/**
 * 描述：成功应答。包体：cmd (1 字节, 被确认请求的命令)
 */
public class OkMessage extends BaseMessage {

    public byte cmd;

    public OkMessage(Packet packet, Connection connection) {
        super(packet, connection);
    }

    @Override
    protected void decode(ByteBuf body) {
        cmd = body.readByte();
    }

    @Override
    protected void encode(ByteBuf body) {
        body.writeByte(cmd);
    }
}
