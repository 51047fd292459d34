/*
 * Netty encoder that writes each outbound Packet as the 9-byte header followed by its body, the
 * same layout PacketDecoder reads.
 */
package com.fenralio.pushsdk.netty.codec;

import com.fenralio.pushsdk.netty.message.Packet;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 描述：Packet 编码：cmd (1) | sessionId (4) | 包体长度 (4) | 包体
 */
public class PacketEncoder extends MessageToByteEncoder<Packet> {

    @Override
    protected void encode(ChannelHandlerContext ctx, Packet packet, ByteBuf out) {
        out.writeByte(packet.cmd);
        out.writeInt(packet.sessionId);
        // A null body is written as length 0 with no body bytes.
        out.writeInt(packet.getBodyLength());
        if (packet.body != null) {
            out.writeBytes(packet.body);
        }
    }
}
