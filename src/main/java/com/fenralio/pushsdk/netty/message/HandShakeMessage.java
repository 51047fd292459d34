/*
 * Full handshake request carrying the registration ID and the app ID as length-prefixed strings,
 * in that order.
 */
package com.fenralio.pushsdk.netty.message;

import com.fenralio.pushsdk.netty.connection.Connection;

import io.netty.buffer.ByteBuf;

/**
 * 描述：握手请求（客户端 → 服务器）。包体：registrationId, appId
 */
public class HandShakeMessage extends BaseMessage {

    public String registrationId;
    public String appId;

    public HandShakeMessage(Connection connection) {
        // Builds its own HANDSHAKE packet, which takes the next sequence number as its sessionId.
        super(new Packet(Command.HANDSHAKE), connection);
    }

    @Override
    protected void decode(ByteBuf body) {
        registrationId = decodeString(body);
        appId = decodeString(body);
    }

    @Override
    protected void encode(ByteBuf body) {
        encodeString(body, registrationId);
        encodeString(body, appId);
    }
}
