/*
 * Keeps a long-lived TCP connection to the push server using Netty and routes what it receives.
 * init builds the event loop and a pipeline of packet decoder, packet encoder and MyHandler, then
 * connects; init must run before connect, which uses the bootstrap init creates. On activation the
 * handler sends a full handshake, or a fast handshake when a stored session has not expired.
 * Handshake replies start a periodic heartbeat, and push packets go to MessageCenter. When the
 * channel unregisters it reconnects after three seconds, unless destroy has shut the event loop
 * down.
 */
package com.fenralio.pushsdk.netty;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenralio.pushsdk.config.PushConfig;
import com.fenralio.pushsdk.netty.codec.PacketDecoder;
import com.fenralio.pushsdk.netty.codec.PacketEncoder;
import com.fenralio.pushsdk.netty.connection.Connection;
import com.fenralio.pushsdk.netty.connection.NettyConnection;
import com.fenralio.pushsdk.netty.message.Command;
import com.fenralio.pushsdk.netty.message.ErrorMessage;
import com.fenralio.pushsdk.netty.message.FastHandShakeMessage;
import com.fenralio.pushsdk.netty.message.FastHandShakeOKMessage;
import com.fenralio.pushsdk.netty.message.HandShakeMessage;
import com.fenralio.pushsdk.netty.message.HandShakeOkMessage;
import com.fenralio.pushsdk.netty.message.OkMessage;
import com.fenralio.pushsdk.netty.message.Packet;
import com.fenralio.pushsdk.netty.message.PushMessage;
import com.fenralio.pushsdk.util.PushLog;
import com.fenralio.pushsdk.util.SpUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager implements IPushManager {
    private static final String TAG = "PushManager";
    /**
     * Wraps the current channel; channelActive re-initialises it for each new channel, and every
     * outgoing message is sent through it.
     */
    private final Connection mConnection = new NettyConnection();
    /**
     * True between channelActive and channelInactive, or until an exception is caught.
     */
    private final AtomicBoolean mConnected = new AtomicBoolean(false);
    private final String mHost;
    private final int mPort;
    private final String mRegId;
    /**
     * Only logs the outcome of each connect attempt.
     */
    private final ChannelFutureListener mConnectionListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            if (future.isSuccess()) {
                Log.i(TAG, "operationComplete: 连接成功");
            } else {
                future.cause().printStackTrace();
            }
        }
    };
    private final Context context;
    private Bootstrap mBootstrap;
    private EventLoopGroup mEventLoopGroup;

    public PushManager(Context context, String regId) {
        this.context = context;
        mRegId = regId;
        // The server address comes from a system property in host:port form, split at the last
        // colon: a:b:80 gives host a:b and port 80. A value with no colon, or with a non-numeric
        // port, makes the constructor throw.
        String push = System.getProperty("renbeza.push", "push.example:8995");
        mHost = push.substring(0, push.lastIndexOf(':'));
        mPort = Integer.parseInt(push.substring(push.lastIndexOf(':') + 1));
    }

    @Override
    public void init() {
        // A new group per init. destroy shuts it down, and the bootstrap cannot connect on it
        // after that.
        mEventLoopGroup = new NioEventLoopGroup();
        try {
            mBootstrap = new Bootstrap();
            mBootstrap.group(mEventLoopGroup);
            mBootstrap.channel(NioSocketChannel.class);
            // Runs for each new channel, including reconnects, so every connection gets fresh
            // handler instances. Inbound bytes are decoded into Packet objects before MyHandler
            // sees them, and outbound packets pass through the encoder.
            mBootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) {
                    socketChannel.pipeline().addLast(new PacketDecoder());
                    socketChannel.pipeline().addLast(new PacketEncoder());
                    socketChannel.pipeline().addLast(new MyHandler());
                }
            });
            connect();
        } catch (Exception e) {
            // Setup or connect failures are only printed; no retry is scheduled from here.
            e.printStackTrace();
        }

    }

    public void connect() {
        // Asynchronous: returns at once, and the listener logs the result later.
        mBootstrap.connect(mHost, mPort).addListener(mConnectionListener);
    }

    @Override
    public void destroy() {
        // Does nothing if init never ran. Shutting the group down also stops the reconnect loop,
        // because channelUnregistered checks isShuttingDown.
        if (this.mEventLoopGroup != null) {
            this.mEventLoopGroup.shutdownGracefully();
        }
    }

    /**
     * Handles one connection's lifecycle and every inbound packet on the Netty event loop, and
     * hands push content to MessageCenter's worker thread.
     */
    private class MyHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            Log.i(TAG, "链接成功连接");
            // The connection wrapper must point at the new channel before any handshake message is
            // sent through it.
            mConnection.init(ctx.channel());
            mConnected.set(true);
            String sessionId = SpUtils.get(context, "sessionId", "");
            // expire is stored as epoch milliseconds, and the default 0 is always in the past.
            // With nothing stored, or with a stored 1000 checked at time 2000, a full handshake is
            // sent.
            String expire = SpUtils.get(context, "expire", "0");
            long expireTime = Long.parseLong(expire);
            if (TextUtils.isEmpty(sessionId) || System.currentTimeMillis() > expireTime) {
                handshake();
            } else {
                fastHandShake(sessionId, mRegId);
            }
        }

        /**
         * Reuses a stored session instead of doing a full handshake. If the server answers with an
         * ERROR packet for FAST_CONNECT, channelRead falls back to handshake.
         */
        private void fastHandShake(final String sessionId, final String registrationId) {
            FastHandShakeMessage fastHandShakeMessage = new FastHandShakeMessage(new Packet(Command.FAST_CONNECT), mConnection);
            fastHandShakeMessage.sessionId = sessionId;
            fastHandShakeMessage.registrationId = registrationId;
            fastHandShakeMessage.send(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        PushLog.i("Fast hand shake message send success");
                    } else {
                        PushLog.i(String.format("Fast hand shake message send fail.registrationId=%s", registrationId));
                    }
                }
            });
        }


        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            // The decoder earlier in the pipeline delivers Packet objects, so this cast holds for
            // that pipeline.
            Packet packet = (Packet) msg;
            Log.i(TAG, "channelRead: 收到消息:" + (int) packet.cmd);
            if (packet.cmd == Command.HEARTBEAT.cmd) {
                Log.v(TAG, "heart beat pong!");
            } else if (packet.cmd == Command.HANDSHAKE.cmd) {
                // The full handshake reply is stored, so later connections can try a fast
                // handshake until expireTime passes. Its heartbeat interval starts the keep-alive.
                HandShakeOkMessage hso = new HandShakeOkMessage(packet, mConnection);
                hso.decodeBody();
                SpUtils.put(context, "sessionId", hso.sessionId);
                SpUtils.put(context, "expire", "" + hso.expireTime);
                startHeartBeat(ctx, hso.heartBeat);
            } else if (packet.cmd == Command.FAST_CONNECT.cmd) {
                // From the fast handshake reply only the heartbeat interval is read here; the
                // stored session and expiry stay unchanged.
                FastHandShakeOKMessage fhso = new FastHandShakeOKMessage(packet, mConnection);
                fhso.decodeBody();
                startHeartBeat(ctx, fhso.heartbeat);
            } else if (packet.cmd == Command.PUSH.cmd) {
                PushMessage pushMessage = new PushMessage(packet, mConnection);
                pushMessage.decodeBody();
                // The content bytes are decoded with the platform default charset and queued to
                // MessageCenter, so the event loop does not wait for parsing or notification work.
                String message = new String(pushMessage.content);
                Log.i(TAG, "收到推送消息:" + message);
                MessageCenter.instance.execute(context, message);
            } else if (packet.cmd == Command.ERROR.cmd) {
                ErrorMessage errorMessage = new ErrorMessage(packet, mConnection);
                errorMessage.decodeBody();
                // Only an error about a fast connect triggers a fallback to a full handshake;
                // other errors are decoded and nothing more.
                if (errorMessage.cmd == Command.FAST_CONNECT.cmd) {
                    handshake();
                }
            } else if (packet.cmd == Command.OK.cmd) {
                OkMessage okMessage = new OkMessage(packet, mConnection);
                // OK packets are decoded with no further action.
                okMessage.decodeBody();
            }
        }

        @Override
        public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
            // After destroy the event loop is shutting down, so no reconnect is scheduled.
            // Otherwise each unregistration schedules connect three seconds later on the same
            // loop.
            if (ctx.channel().eventLoop().isShuttingDown()) {
                return;
            }
            ctx.channel().eventLoop().schedule(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 3, TimeUnit.SECONDS);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            PushLog.i("Connection peer disconnected");
            mConnected.set(false);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            PushLog.i("Connection peer connected");
            PushLog.e("Connection exception", cause);
            mConnected.set(false);
            // Closing the channel leads to channelInactive and channelUnregistered, and so to the
            // delayed reconnect.
            ctx.close();
        }

        /**
         * 握手消息
         */
        private void handshake() {
            // Sent when there is no valid session or a fast handshake was rejected; the reply
            // handled in channelRead stores the new session.
            final HandShakeMessage msg = new HandShakeMessage(mConnection);
            msg.registrationId = mRegId;
            msg.appId = PushConfig.getInstance().getSfAppId();
            msg.send(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future.isSuccess()) {
                        PushLog.i("Hand shake message send success!");
                    } else {
                        future.cause().printStackTrace();
                        PushLog.e(String.format("Hand shake message send failure.registrationId=%s,appId=%s", mRegId, msg.appId), future.cause());
                    }
                }
            });
        }

        /**
         * Sends Packet.HB_PACKET every heartBeat milliseconds, starting at once, on a separate
         * Timer thread; java.util.Timer throws if heartBeat is zero or negative. Each handshake
         * reply starts its own Timer. A timer cancels itself the first time it finds its channel
         * inactive, so timers from closed connections end at their next tick.
         */
        private void startHeartBeat(final ChannelHandlerContext ctx, final int heartBeat) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (!ctx.channel().isActive()) {
                        timer.cancel();
                        return;
                    }
                    // When the channel's outbound buffer is full, this tick's beat is skipped
                    // rather than queued.
                    if (ctx.channel().isWritable()) {
                        ctx.channel().writeAndFlush(Packet.HB_PACKET).addListener(new ChannelFutureListener() {
                            @Override
                            public void operationComplete(ChannelFuture future) throws Exception {
                                if (!future.isSuccess()) {
                                    future.cause().printStackTrace();
                                }
                            }
                        });
                    }
                }
            }, 0, heartBeat);
        }
    }
}
