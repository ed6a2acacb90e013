package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Stand-in for the game's MQTT message server (in-app messaging and the survey pushes), test class
 * path only. It speaks the MQTT 3.1 frames the paho client sends (CONNECT, PUBLISH at QoS 0,
 * SUBSCRIBE, PINGREQ, DISCONNECT) on 127.0.0.1, port = system property standin.mqtt.port (default
 * 18932). Like the real server it answers a request on the request's own topic (msg_id included)
 * without any subscription, and pushes to every connected client.
 */
public class MqttStandIn {
    private static MqttStandIn sIns;
    private final ServerSocket mServer;
    private final List<OutputStream> mClients = new CopyOnWriteArrayList<>();
    private final List<String[]> mPublished = new CopyOnWriteArrayList<>();
    private final Map<String, Function<String, String>> mHandlers = new ConcurrentHashMap<>();

    public static synchronized MqttStandIn get() {
        if (sIns == null) {
            try {
                sIns = new MqttStandIn(Integer.getInteger("standin.mqtt.port", 18932));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sIns;
    }

    private MqttStandIn(int port) throws IOException {
        mServer = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "mqtt-standin");
        t.setDaemon(true);
        t.start();
    }

    /** Answers requests on topic (without its query) with the handler's reply (null = no reply); gives the previous handler. */
    public Function<String, String> on(String topic, Function<String, String> handler) {
        return mHandlers.put(topic, handler);
    }

    /** Every {topic, payload} the clients published, in order. */
    public List<String[]> published() {
        return mPublished;
    }

    public boolean hasClients() {
        return !mClients.isEmpty();
    }

    /** Sends a message to every connected client. */
    public void push(String topic, String payload) {
        // A broker delivers only on matching subscriptions; here every connected client gets the
        // message.
        for (OutputStream out : mClients) {
            send(out, topic, payload);
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = mServer.accept();
                Thread t = new Thread(() -> serve(socket), "mqtt-standin-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            while (true) {
                int header = in.read();
                if (header < 0) break;
                int length = 0, shift = 0, b;
                do {
                    b = in.readUnsignedByte();
                    length |= (b & 0x7f) << shift;
                    shift += 7;
                } while ((b & 0x80) != 0);
                byte[] body = new byte[length];
                in.readFully(body);
                int type = header >> 4;
                if (type == 1) { // CONNECT -> CONNACK accepted
                    write(out, new byte[]{0x20, 2, 0, 0});
                    // CONNACK is always return code 0, and the CONNECT body (protocol name, client
                    // id, keep-alive, credentials) is never read, whereas an MQTT broker checks it
                    // and can refuse the connection.
                    mClients.add(out);
                } else if (type == 3) { // PUBLISH
                    int topicLen = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                    String topic = new String(body, 2, topicLen, StandardCharsets.UTF_8);
                    // For QoS 1 or 2 the packet id is only skipped, and no PUBACK or PUBREC goes
                    // back, unlike an MQTT broker, which acknowledges those.
                    int start = 2 + topicLen + (((header >> 1) & 3) > 0 ? 2 : 0);
                    String payload = new String(body, start, body.length - start, StandardCharsets.UTF_8);
                    mPublished.add(new String[]{topic, payload});
                    int q = topic.indexOf('?');
                    // The message is forwarded to no subscriber of its topic, as a broker would
                    // do. Only a handler's reply returns, to the sender alone, whether or not it
                    // subscribed.
                    Function<String, String> handler = mHandlers.get(q < 0 ? topic : topic.substring(0, q));
                    String reply = handler == null ? null : handler.apply(payload);
                    if (reply != null) {
                        send(out, topic, reply);
                    }
                } else if (type == 8) { // SUBSCRIBE -> SUBACK, QoS 0 for each topic
                    ByteArrayOutputStream ack = new ByteArrayOutputStream();
                    ack.write(body, 0, 2);
                    int i = 2;
                    while (i < body.length) {
                        i += 2 + (((body[i] & 0xff) << 8) | (body[i + 1] & 0xff)) + 1;
                        ack.write(0);
                    }
                    write(out, frame(0x90, ack.toByteArray()));
                } else if (type == 12) { // PINGREQ
                    write(out, new byte[]{(byte) 0xd0, 0});
                } else if (type == 14) { // DISCONNECT
                    break;
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (out != null) mClients.remove(out);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void send(OutputStream out, String topic, String payload) {
        byte[] t = topic.getBytes(StandardCharsets.UTF_8);
        byte[] p = payload.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[2 + t.length + p.length];
        body[0] = (byte) (t.length >> 8);
        body[1] = (byte) t.length;
        System.arraycopy(t, 0, body, 2, t.length);
        System.arraycopy(p, 0, body, 2 + t.length, p.length);
        try {
            write(out, frame(0x30, body));
        } catch (IOException e) {
            mClients.remove(out);
        }
    }

    private static byte[] frame(int header, byte[] body) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(header);
        int len = body.length;
        do {
            int d = len % 128;
            len /= 128;
            f.write(len > 0 ? d | 0x80 : d);
        } while (len > 0);
        f.write(body, 0, body.length);
        return f.toByteArray();
    }

    private static void write(OutputStream out, byte[] data) throws IOException {
        synchronized (out) {
            out.write(data);
            out.flush();
        }
    }
}
