/*
 * Server reply accepting a fast reconnect; its body is one 4-byte big-endian int, the heartbeat
 * interval.
 */
package com.fenralio.pushsdk.netty.message;

import com.fenralio.pushsdk.netty.connection.Connection;

import io.netty.buffer.ByteBuf;

/**
 * 描述：快速握手成功（服务器 → 客户端，cmd 为 FAST_CONNECT）。包体：heartbeat (int, 心跳间隔毫秒)
 */
public class FastHandShakeOKMessage extends BaseMessage {

    public int heartbeat;

    public FastHandShakeOKMessage(Packet packet, Connection connection) {
        super(packet, connection);
    }

    @Override
    protected void decode(ByteBuf body) {
        // A body shorter than 4 bytes makes this read throw.
        heartbeat = body.readInt();
    }

    @Override
    protected void encode(ByteBuf body) {
        body.writeInt(heartbeat);
    }
}
