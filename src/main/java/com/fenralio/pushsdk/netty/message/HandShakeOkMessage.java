/*
 * Server reply to a full handshake; decode and encode handle the same three fields in one fixed
 * order.
 */
package com.fenralio.pushsdk.netty.message;

import com.fenralio.pushsdk.netty.connection.Connection;

import io.netty.buffer.ByteBuf;

/**
 * 描述：握手成功（服务器 → 客户端，cmd 为 HANDSHAKE）。
 * 包体：sessionId (字符串), expireTime (long, 会话过期时刻, 毫秒时间戳), heartBeat (int, 心跳间隔毫秒)
 */
public class HandShakeOkMessage extends BaseMessage {

    public String sessionId;
    public long expireTime;
    public int heartBeat;

    public HandShakeOkMessage(Packet packet, Connection connection) {
        super(packet, connection);
    }

    /**
     * For session ID "ab" the body is 2+2 string bytes, 8 for expireTime and 4 for heartBeat, 16
     * bytes in all.
     */
    @Override
    protected void decode(ByteBuf body) {
        sessionId = decodeString(body);
        expireTime = body.readLong();
        heartBeat = body.readInt();
    }

    @Override
    protected void encode(ByteBuf body) {
        encodeString(body, sessionId);
        body.writeLong(expireTime);
        body.writeInt(heartBeat);
    }
}
