/*
 * Fast reconnect request that carries a saved session ID and the registration ID as two
 * length-prefixed strings. The caller supplies the packet, so that packet must carry the
 * FAST_CONNECT command.
 */
package com.fenralio.pushsdk.netty.message;

import com.fenralio.pushsdk.netty.connection.Connection;

import io.netty.buffer.ByteBuf;

/**
 * 描述：快速握手（客户端 → 服务器，cmd 为 FAST_CONNECT），用保存的会话重连。包体：sessionId, registrationId
 */
public class FastHandShakeMessage extends BaseMessage {

    public String sessionId;
    public String registrationId;

    public FastHandShakeMessage(Packet packet, Connection connection) {
        super(packet, connection);
    }

    @Override
    protected void decode(ByteBuf body) {
        sessionId = decodeString(body);
        registrationId = decodeString(body);
    }

    @Override
    protected void encode(ByteBuf body) {
        // Field order must mirror decode, with sessionId first.
        encodeString(body, sessionId);
        encodeString(body, registrationId);
    }
}
