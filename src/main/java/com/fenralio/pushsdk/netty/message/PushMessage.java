/*
 * Push delivered by the server; the whole body is taken as raw content bytes, with no length
 * prefix.
 */
package com.fenralio.pushsdk.netty.message;

import com.fenralio.pushsdk.netty.connection.Connection;

import io.netty.buffer.ByteBuf;

/**
 * 描述：推送消息（服务器 → 客户端）。包体即消息内容：UTF-8 的 JSON（见 domain.Message）
 */
public class PushMessage extends BaseMessage {

    public byte[] content;

    public PushMessage(Packet packet, Connection connection) {
        super(packet, connection);
    }

    @Override
    protected void decode(ByteBuf body) {
        // Copies all remaining bytes, so a 120-byte body yields 120 bytes of content.
        content = new byte[body.readableBytes()];
        body.readBytes(content);
    }

    @Override
    protected void encode(ByteBuf body) {
        if (content != null) body.writeBytes(content);
    }
}
