/*
 * Mutable protocol packet. New requests take their sessionId from a shared counter, while decoded
 * packets take the sessionId from the header.
 */
package com.fenralio.pushsdk.netty.message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述：推送协议数据包
 * <pre>
 * | cmd (1 字节) | sessionId (int, 4 字节) | 包体长度 (int, 4 字节) | 包体 |
 * </pre>
 * 整数均为大端。sessionId 是这次交互的编号：应答包带上它所应答的请求包的编号。
 */
public final class Packet {

    public static final int HEADER_LENGTH = 9;
    private static final AtomicInteger ID_SEQ = new AtomicInteger();
    /**
     * Declared after ID_SEQ so the counter exists when this packet is built during class
     * initialisation. That first increment gives it sessionId 1, and it is created without a body.
     */
    public static final Packet HB_PACKET = new Packet(Command.HEARTBEAT);

    public byte cmd;
    public int sessionId;
    public byte[] body;

    public Packet(Command command) {
        // Each call takes the next counter value, so requests built this way get increasing
        // sessionIds.
        this(command.cmd, ID_SEQ.incrementAndGet());
    }

    public Packet(byte cmd, int sessionId) {
        this.cmd = cmd;
        this.sessionId = sessionId;
    }

    public int getBodyLength() {
        return body == null ? 0 : body.length;
    }
}
