/*
 * Base for protocol messages built around one Packet. Subclasses define the body layout in decode
 * and encode. decodeBody fills fields from a received packet, and send serialises the fields into
 * the packet and writes it through the connection.
 */
package com.fenralio.pushsdk.netty.message;

import com.fenralio.pushsdk.netty.connection.Connection;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

/**
 * 描述：消息基类：包体的编码（send）与解码（decodeBody）
 * 字符串编码为 2 字节长度（无符号短整型）加 UTF-8 字节；null 按空串写。
 */
public abstract class BaseMessage {

    protected final Packet packet;
    protected final Connection connection;

    protected BaseMessage(Packet packet, Connection connection) {
        this.packet = packet;
        this.connection = connection;
    }

    protected abstract void decode(ByteBuf body);

    protected abstract void encode(ByteBuf body);

    public void decodeBody() {
        // A packet without a body leaves every field at its default.
        if (packet.body != null) {
            decode(Unpooled.wrappedBuffer(packet.body));
        }
    }

    public void send(ChannelFutureListener listener) {
        ByteBuf body = Unpooled.buffer();
        encode(body);
        // The body is copied into a byte array so the temporary buffer can be released before the
        // write.
        packet.body = ByteBufUtil.getBytes(body);
        body.release();
        ChannelFuture future = connection.send(packet);
        if (listener != null) {
            future.addListener(listener);
        }
    }

    protected static void encodeString(ByteBuf body, String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        body.writeShort(bytes.length);
        body.writeBytes(bytes);
    }

    protected static String decodeString(ByteBuf body) {
        // Read as unsigned, so lengths run from 0 to 65535; bytes 0x00 0x05 followed by five UTF-8
        // bytes give a 5-byte string.
        int length = body.readUnsignedShort();
        byte[] bytes = new byte[length];
        body.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
