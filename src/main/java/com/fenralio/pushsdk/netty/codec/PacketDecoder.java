/*
 * Netty decoder that cuts the inbound byte stream into Packet objects. It loops so that one read
 * can yield several packets, and it leaves a partial packet in the buffer until more bytes arrive.
 */
package com.fenralio.pushsdk.netty.codec;

import com.fenralio.pushsdk.netty.message.Packet;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

/**
 * 描述：Packet 解码：cmd (1) | sessionId (4) | 包体长度 (4) | 包体；数据不足一个包时等待后续数据
 */
public class PacketDecoder extends ByteToMessageDecoder {

    private static final int MAX_BODY_LENGTH = 1024 * 1024;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        while (in.readableBytes() >= Packet.HEADER_LENGTH) {
            // Marked so that an incomplete packet can be rewound to its first header byte.
            in.markReaderIndex();
            byte cmd = in.readByte();
            int sessionId = in.readInt();
            int length = in.readInt();
            // Rejects a negative length or one above 1 MiB (1048576) by throwing instead of
            // waiting for that much data.
            if (length < 0 || length > MAX_BODY_LENGTH) {
                throw new CorruptedFrameException("bad packet body length: " + length);
            }
            // With 12 bytes readable, the header takes 9 and leaves 3, so a length of 5 rewinds
            // and waits.
            if (in.readableBytes() < length) {
                in.resetReaderIndex();
                return;
            }
            Packet packet = new Packet(cmd, sessionId);
            if (length > 0) {
                packet.body = new byte[length];
                in.readBytes(packet.body);
            }
            out.add(packet);
        }
    }
}
