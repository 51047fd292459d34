// Stand-in for the push server (the socket the push SDK's netty client connects to, push.example:8995): a
// server this machine can't have. A small socket server on 127.0.0.1 that speaks the SDK's packet protocol
// as com.fenralio.pushsdk.netty.codec writes it: handshake, fast handshake, heartbeat, push, error, ok.
package stubserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wire format (big-endian): cmd (1 byte) | packet id (int) | body length (int) | body. A reply carries the
 * id of the packet it answers. Strings in a body: unsigned short length + UTF-8 bytes.
 * <pre>
 * 1 HEARTBEAT     both ways, empty body; the server echoes each one
 * 2 HANDSHAKE     client: registrationId, appId → server (cmd 2): sessionId, expireTime (long ms), heartbeat (int ms)
 * 3 FAST_CONNECT  client: sessionId, registrationId → server (cmd 3): heartbeat (int ms) if the session is known
 *                 and not expired, else ERROR with cmd 3
 * 4 PUSH          server: the message JSON (UTF-8), the whole body
 * 5 OK            cmd (byte)
 * 6 ERROR         cmd (byte), reason (string)
 * </pre>
 * The client acknowledges pushes over HTTP (push/status/update), not on this socket.
 * Use: new PushServer(0); System.setProperty("renbeza.push", server.address()); … push(json); received().
 */
public class PushServer {

    public static final byte HEARTBEAT = 1, HANDSHAKE = 2, FAST_CONNECT = 3, PUSH = 4, OK = 5, ERROR = 6;
    private static final String[] NAMES = {"?", "HEARTBEAT", "HANDSHAKE", "FAST_CONNECT", "PUSH", "OK", "ERROR"};

    /** One packet the client sent, with its body decoded into named fields. */
    public static class Frame {
        public final String command;
        public final byte cmd;
        public final int packetId;
        public final Map<String, Object> fields;

        Frame(byte cmd, int packetId, Map<String, Object> fields) {
            this.cmd = cmd;
            this.command = name(cmd);
            this.packetId = packetId;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return command + "#" + packetId + fields;
        }
    }

    private final ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<Frame> received = new ArrayList<>();
    private final Map<String, long[]> sessions = new LinkedHashMap<>();
    private final Map<String, String> sessionOwners = new LinkedHashMap<>();
    private final AtomicInteger sessionSeq = new AtomicInteger();
    private final AtomicInteger packetSeq = new AtomicInteger(1000000);
    private volatile int heartbeat = 30000;
    private volatile long sessionTtl = 24L * 3600 * 1000;

    public PushServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "push-stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** "127.0.0.1:port", the value for the system property renbeza.push. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** Heartbeat interval (ms) given in handshake replies. */
    public void setHeartbeat(int millis) {
        heartbeat = millis;
    }

    /** How long (ms) a session from a handshake stays valid. */
    public void setSessionTtl(long millis) {
        sessionTtl = millis;
    }

    /** Makes a session known, as if an earlier handshake had given it (registrationId may be null: any). */
    public synchronized void addSession(String sessionId, String registrationId, long expireTime) {
        sessions.put(sessionId, new long[]{expireTime});
        sessionOwners.put(sessionId, registrationId);
    }

    /** Forgets a session: a fast handshake with it then gets ERROR. */
    public synchronized void removeSession(String sessionId) {
        sessions.remove(sessionId);
        sessionOwners.remove(sessionId);
    }

    /** Session id → expiry (ms) of every known session. */
    public synchronized Map<String, Long> sessions() {
        Map<String, Long> copy = new LinkedHashMap<>();
        for (Map.Entry<String, long[]> e : sessions.entrySet()) copy.put(e.getKey(), e.getValue()[0]);
        return copy;
    }

    /** Sends a PUSH packet with this message JSON to every connected client; false when none is connected. */
    public boolean push(String json) {
        return sendToAll(PUSH, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends OK for the given command to every connected client. */
    public boolean sendOk(byte forCmd) {
        return sendToAll(OK, new byte[]{forCmd});
    }

    /** Sends ERROR for the given command to every connected client. */
    public boolean sendError(byte forCmd, String reason) {
        return sendToAll(ERROR, errorBody(forCmd, reason));
    }

    /** The number of clients connected now. */
    public int clients() {
        return clients.size();
    }

    /** Waits until a client is connected. */
    public boolean awaitClient(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (clients.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        return !clients.isEmpty();
    }

    /** Everything the clients sent, oldest first. */
    public synchronized List<Frame> received() {
        return new ArrayList<>(received);
    }

    /** How many packets of this command ("HANDSHAKE", "FAST_CONNECT", "HEARTBEAT", …) the clients sent. */
    public synchronized int count(String command) {
        int n = 0;
        for (Frame f : received) if (f.command.equals(command)) n++;
        return n;
    }

    /** Waits for the first packet of this command; null if none came in time. */
    public synchronized Frame await(String command, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Frame f : received) if (f.command.equals(command)) return f;
            long left = end - System.currentTimeMillis();
            if (left <= 0) return null;
            wait(left);
        }
    }

    /** Forgets what the clients sent so far. */
    public synchronized void clearReceived() {
        received.clear();
    }

    /** Drops every client connection (the SDK reconnects after 3 s). */
    public void disconnectAll() {
        for (Client c : clients) c.close();
    }

    public void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        disconnectAll();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(socket);
                clients.add(client);
                Thread t = new Thread(client, "push-stub-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private boolean sendToAll(byte cmd, byte[] body) {
        boolean sent = false;
        for (Client c : clients) {
            try {
                c.send(cmd, packetSeq.incrementAndGet(), body);
                sent = true;
            } catch (IOException e) {
                c.close();
            }
        }
        return sent;
    }

    private synchronized void record(Frame frame) {
        received.add(frame);
        notifyAll();
    }

    /** Answers one client packet: returns {cmd, body} to send back, or null. */
    private synchronized Object[] answer(byte cmd, Map<String, Object> f) {
        long now = System.currentTimeMillis();
        switch (cmd) {
            case HEARTBEAT:
                return new Object[]{HEARTBEAT, new byte[0]};
            case HANDSHAKE: {
                String sessionId = "S" + sessionSeq.incrementAndGet();
                long expire = now + sessionTtl;
                sessions.put(sessionId, new long[]{expire});
                sessionOwners.put(sessionId, (String) f.get("registrationId"));
                byte[] sid = sessionId.getBytes(StandardCharsets.UTF_8);
                ByteBuffer b = ByteBuffer.allocate(2 + sid.length + 8 + 4);
                b.putShort((short) sid.length).put(sid).putLong(expire).putInt(heartbeat);
                return new Object[]{HANDSHAKE, b.array()};
            }
            case FAST_CONNECT: {
                String sessionId = (String) f.get("sessionId");
                long[] expire = sessions.get(sessionId);
                String owner = sessionOwners.get(sessionId);
                if (expire == null) {
                    return new Object[]{ERROR, errorBody(FAST_CONNECT, "unknown session")};
                }
                if (expire[0] < now) {
                    return new Object[]{ERROR, errorBody(FAST_CONNECT, "session expired")};
                }
                if (owner != null && !owner.equals(f.get("registrationId"))) {
                    return new Object[]{ERROR, errorBody(FAST_CONNECT, "session of another device")};
                }
                return new Object[]{FAST_CONNECT, ByteBuffer.allocate(4).putInt(heartbeat).array()};
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> decode(byte cmd, byte[] body) {
        Map<String, Object> f = new LinkedHashMap<>();
        ByteBuffer b = ByteBuffer.wrap(body);
        switch (cmd) {
            case HANDSHAKE:
                f.put("registrationId", readString(b));
                f.put("appId", readString(b));
                break;
            case FAST_CONNECT:
                f.put("sessionId", readString(b));
                f.put("registrationId", readString(b));
                break;
            case PUSH:
                f.put("content", new String(body, StandardCharsets.UTF_8));
                break;
            case OK:
                f.put("cmd", b.get());
                break;
            case ERROR:
                f.put("cmd", b.get());
                f.put("reason", readString(b));
                break;
            default:
                if (body.length > 0) f.put("body", body);
        }
        return f;
    }

    private static String readString(ByteBuffer b) {
        byte[] bytes = new byte[b.getShort() & 0xffff];
        b.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] errorBody(byte forCmd, String reason) {
        byte[] r = reason.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(1 + 2 + r.length).put(forCmd).putShort((short) r.length).put(r).array();
    }

    static String name(byte cmd) {
        return cmd > 0 && cmd < NAMES.length ? NAMES[cmd] : "CMD" + cmd;
    }

    private class Client implements Runnable {
        private final Socket socket;
        private final DataOutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(byte cmd, int packetId, byte[] body) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bytes);
            d.writeByte(cmd);
            d.writeInt(packetId);
            d.writeInt(body.length);
            d.write(body);
            out.write(bytes.toByteArray());
            out.flush();
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte cmd = in.readByte();
                    int packetId = in.readInt();
                    int length = in.readInt();
                    if (length < 0 || length > 1024 * 1024) throw new IOException("bad body length " + length);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    Map<String, Object> fields = decode(cmd, body);
                    record(new Frame(cmd, packetId, fields));
                    Object[] reply = answer(cmd, fields);
                    if (reply != null) send((Byte) reply[0], packetId, (byte[]) reply[1]);
                }
            } catch (EOFException ignored) {
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /** Runs the stand-in alone: java stubserver.PushServer [port]; each line read from stdin is pushed as a message. */
    public static void main(String[] args) throws Exception {
        PushServer s = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8995);
        System.out.println(s.address());
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = stdin.readLine()) != null; ) {
            if (!line.trim().isEmpty()) System.out.println(s.push(line.trim()) ? "pushed" : "no client");
        }
    }
}
