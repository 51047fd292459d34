/*
 * Push server link: init binds a Netty channel, and send writes a packet and returns the write
 * future.
 */
package com.fenralio.pushsdk.netty.connection;

import com.fenralio.pushsdk.netty.message.Packet;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

/**
 * 描述：与推送服务器的连接
 */
public interface Connection {

    void init(Channel channel);

    ChannelFuture send(Packet packet);
}
