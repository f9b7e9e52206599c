// Stand-in for the TV set-top box, a device this machine lacks: a plain peer that speaks the packet
// format of libgaltedex (src/main/jni/galtedex.c) and answers the library's commands from the state
// it holds.
package com.galtedex.saition.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTopBox {
    private static final int ATTR = 0x30; // protocol version 3 in the high nibble
    private static final int SEARCH_PORT = 9901;
    private static final int PLAY_TIME = 5400;

    private final String stbid;
    private int volume;
    private int position;
    private String playUrl = "";
    private final String smartCard = "8000302011223344";
    private final String appName = "SaitionPlayer";
    private ServerSocket server;
    private Socket connection;
    private OutputStream out;

    public SetTopBox(String stbid) {
        this.stbid = stbid;
    }

    /** Serves one connection on its own thread until the stream ends. */
    public void serve(final InputStream in, final OutputStream out) {
        synchronized (this) {
            this.out = out;
        }
        Thread thread = new Thread(() -> {
            DataInputStream data = new DataInputStream(in);
            byte[] head = new byte[8];
            try {
                for (;;) {
                    data.readFully(head);
                    byte[] body = new byte[((head[4] & 0xFF) << 8) | (head[5] & 0xFF)];
                    data.readFully(body);
                    answer(out, head[1], ((head[2] & 0xFF) << 8) | (head[3] & 0xFF), body);
                }
            } catch (IOException e) {
                // the link is gone
            }
        }, "set-top-box " + stbid);
        thread.setDaemon(true);
        thread.start();
    }

    /** Listens on 127.0.0.1 (0 for any free port) and serves each connection; returns the port. */
    public int listen(int port) throws IOException {
        server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                for (;;) {
                    Socket socket = server.accept();
                    synchronized (this) {
                        connection = socket;
                    }
                    serve(socket.getInputStream(), socket.getOutputStream());
                }
            } catch (IOException e) {
                // closed
            }
        }, "set-top-box listener " + stbid);
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    /** The box drops the current link. */
    public synchronized void dropConnection() throws IOException {
        if (connection != null)
            connection.close();
    }

    public void close() throws IOException {
        dropConnection();
        if (server != null)
            server.close();
    }

    /** One announcement datagram to this machine's search port. */
    public void announce() throws IOException, JSONException {
        JSONObject body = new JSONObject().put("STBID", stbid).put("Port", server.getLocalPort());
        byte[] packet = packet(2, 0, body);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), SEARCH_PORT));
        }
    }

    /** Pushes a live-channel change on the current link. */
    public void pushLiveChannel(String url) throws IOException, JSONException {
        OutputStream target;
        synchronized (this) {
            target = out;
        }
        send(target, 2, 16, custom(1, new JSONObject().put("URL", url)));
    }

    private void answer(OutputStream out, int type, int command, byte[] body) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject reply = new JSONObject();
            synchronized (this) {
                switch (command) {
                case 1:
                    reply.put("ReturnCode", 0);
                    break;
                case 13:
                    playUrl = request.optString("PlayUrl");
                    reply.put("ReturnCode", 0);
                    break;
                case 4:
                    reply.put("Volume", volume).put("ReturnCode", 0);
                    break;
                case 5:
                    volume = request.getInt("Volume");
                    reply.put("ReturnCode", 0);
                    break;
                case 6:
                    reply.put("Position", position).put("ReturnCode", 0);
                    break;
                case 7:
                    position = request.getInt("Process");
                    reply.put("ReturnCode", 0);
                    break;
                case 8:
                    reply.put("PlayUrl", playUrl);
                    break;
                case 9:
                    reply.put("SearchContent", request.optString("SearchContent")).put("Result", new JSONArray());
                    break;
                case 14:
                    reply.put("ReturnCode", 0).put("MMSContent", playUrl);
                    break;
                case 3:
                case 10:
                case 11:
                case 12:
                    break;
                case 15:
                    reply = customReply(request);
                    if (reply == null)
                        return;
                    command = 16;
                    break;
                default:
                    return;
                }
            }
            send(out, type, command, reply);
        } catch (JSONException e) {
            // not a request this box understands: no reply
        }
    }

    private JSONObject customReply(JSONObject request) throws JSONException {
        int command = request.getInt("Command");
        switch (command) {
        case 1:
            return custom(5, new JSONObject().put("StatusCode", 0));
        case 2:
            return custom(2, new JSONObject().put("URL", playUrl));
        case 8:
            return custom(6, new JSONObject().put("STBStatus", playUrl.isEmpty() ? 0 : 1));
        case 9:
            return custom(7, new JSONObject().put("SationAppName", appName).put("acceptOtherSation", 1));
        case 10:
            return custom(8, new JSONObject().put("CA", smartCard));
        case 11:
            return custom(9, new JSONObject().put("PlayTime", PLAY_TIME).put("ProcessTime", position));
        default:
            if (command > 100) {
                JSONObject param = request.optJSONObject("Param");
                return custom(command, param != null ? param : new JSONObject());
            }
            return null;
        }
    }

    private static JSONObject custom(int command, JSONObject param) throws JSONException {
        return new JSONObject().put("Command", command).put("Param", param);
    }

    private static void send(OutputStream out, int type, int command, JSONObject reply) throws IOException {
        byte[] packet = packet(type, command, reply);
        synchronized (out) {
            out.write(packet);
            out.flush();
        }
    }

    public static byte[] packet(int type, int command, JSONObject body) {
        return packet(type, command, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Header: attr, type, command, body length (big-endian), reserve 0; then the body. */
    public static byte[] packet(int type, int command, byte[] text) {
        byte[] packet = new byte[8 + text.length];
        packet[0] = (byte) ATTR;
        packet[1] = (byte) type;
        packet[2] = (byte) (command >> 8);
        packet[3] = (byte) command;
        packet[4] = (byte) (text.length >> 8);
        packet[5] = (byte) text.length;
        System.arraycopy(text, 0, packet, 8, text.length);
        return packet;
    }
}
