/*
 * Protocol commands, each mapped to the byte sent as a packet's cmd, with values 1 to 6.
 */
package com.fenralio.pushsdk.netty.message;

/**
 * 描述：推送协议命令（Packet 的第一个字节）
 */
public enum Command {
    HEARTBEAT(1),
    HANDSHAKE(2),
    FAST_CONNECT(3),
    PUSH(4),
    OK(5),
    ERROR(6);

    public final byte cmd;

    Command(int cmd) {
        this.cmd = (byte) cmd;
    }
}
