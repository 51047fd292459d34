/*
 * Connection over one Netty channel. init must run before send, and the volatile field lets send
 * on another thread see the channel that init set.
 */
package com.fenralio.pushsdk.netty.connection;

import com.fenralio.pushsdk.netty.message.Packet;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

/**
 * 描述：基于 netty Channel 的连接
 */
public class NettyConnection implements Connection {

    private volatile Channel channel;

    @Override
    public void init(Channel channel) {
        this.channel = channel;
    }

    @Override
    public ChannelFuture send(Packet packet) {
        return channel.writeAndFlush(packet);
    }
}
