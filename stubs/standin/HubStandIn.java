// Stand-in for the airer hub ("gateway"), a device that cannot be had. It holds the hub's side of
// the LAN conversation on loopback: the UDP search/bind/name frames on 127.0.0.1:6868 and the TCP
// frame conversation on 127.0.0.1:7215 (link, auth, device list, commands, status, heartbeats),
// with one airer whose 16 status bytes follow the commands. Frames are built and parsed with the
// SDK's own Frame/DataField/FrameFactory classes and its frame codec.
package standin;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.DataUtils;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.data.frame.FrameFactory;
import com.solmeno.netty.codec.FrameDecoder;
import com.solmeno.netty.codec.FrameEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class HubStandIn {
    private static final Logger Log = LoggerManager.getLogger(HubStandIn.class);

    public static final String HOST = "127.0.0.1";
    public static final int UDP_PORT = 6868;
    public static final int TCP_PORT = 7215;
    /** Firmware version: the hub stamp, then the version number. */
    public static final String VERSION = "DP1892-1.0.0";
    public static final int AIRER_ID = 1;
    private static final int AIRER_TYPE = 0x0C01;
    /** The app reads nothing for 60 s before it drops the link; the hub speaks well before that. */
    private static final int HEARTBEAT_SECONDS = 20;
    /** How long the airer's motor runs from one end to the other. */
    private static final int TRAVEL_MS = 1500;

    private final String mac;
    private volatile String name;
    private String account;
    private String passwordMd5;
    private final byte[] status = new byte[16];
    private byte[] lastCommandData;
    private ScheduledFuture<?> travel;

    private DatagramSocket udp;
    private ServerSocket tcp;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final FrameEncoder encoder = new FrameEncoder();

    private HubStandIn(String mac, String name) {
        this.mac = mac;
        this.name = name;
        status[0] = 1;
    }

    /** Starts a hub; answersSearch=false is a hub that is not on the LAN (it still serves TCP). */
    public static HubStandIn start(String mac, String name, boolean answersSearch) throws IOException {
        HubStandIn hub = new HubStandIn(mac, name);
        if (answersSearch) {
            hub.udp = new DatagramSocket(new InetSocketAddress(HOST, UDP_PORT));
            thread("hub-udp", hub::serveUdp);
        }
        hub.tcp = new ServerSocket();
        hub.tcp.setReuseAddress(true);
        hub.tcp.bind(new InetSocketAddress(HOST, TCP_PORT));
        thread("hub-tcp", hub::serveTcp);
        hub.timer.scheduleAtFixedRate(hub::heartbeat, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
        hub.tellCloud(true);
        return hub;
    }

    public void stop() {
        timer.shutdownNow();
        if (udp != null) {
            udp.close();
        }
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        for (Link link : links) {
            link.close(false);
        }
        tellCloud(false);
    }

    /** The account and password the hub accepts (those of the account the cloud binds it to). */
    public synchronized void setUser(String account, String password) {
        this.account = account;
        this.passwordMd5 = DataUtils.md5(password);
    }

    public synchronized byte[] status() {
        return status.clone();
    }

    /** The name the hub goes by; HOST_NAME_SET_REQ changes it. */
    public String name() {
        return name;
    }

    /** DEVICE_CMD_DATA of the last DEVICE_EXECUTE_REQ, or null. */
    public synchronized byte[] lastCommandData() {
        return lastCommandData;
    }

    /** Drops every TCP link at once (a reset, as when the hub loses its link). */
    public void dropLink() {
        for (Link link : links) {
            link.close(true);
        }
    }

    private void tellCloud(boolean online) {
        CloudStandIn cloud = CloudStandIn.current();
        if (cloud != null) {
            cloud.hubOnline(mac, VERSION, TCP_PORT, online);
        }
    }

    private static void thread(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    // ---- UDP: search, bind, name ----

    private void serveUdp() {
        FrameDecoder decoder = newDecoder();
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                Frame req = (Frame) decoder.decode(Unpooled.wrappedBuffer(buf, 0, packet.getLength()));
                Frame rsp = req == null ? null : answerUdp(req);
                if (rsp != null) {
                    byte[] out = bytes(rsp);
                    udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                if (!udp.isClosed()) {
                    Log.w("hub udp: %s", e.toString());
                }
            }
        }
    }

    private Frame answerUdp(Frame req) {
        switch (req.getKey()) {
            case SEARCH_HOST_REQ:
                return FrameFactory.produceNoSequenceNoFrame(FrameKey.SEARCH_HOST_RSP,
                        new DataField<>(DataKey.HOST_CLOUD_SERVICE_ID, mac),
                        new DataField<>(DataKey.HOST_NAME, name),
                        new DataField<>(DataKey.HOST_VERSION, VERSION),
                        new DataField<>(DataKey.HOST_PORT, TCP_PORT),
                        new DataField<>(DataKey.HOST_IP, HOST));
            case HOST_BIND_REQ:
                return FrameFactory.produceNoSequenceNoFrame(FrameKey.HOST_BIND_RSP,
                        new DataField<>(DataKey.HOST_VERSION, VERSION),
                        new DataField<>(DataKey.HOST_CLOUD_SERVICE_ID, mac));
            case HOST_NAME_SET_REQ:
                DataField<?> id = req.getDataField(DataKey.HOST_CLOUD_SERVICE_ID);
                DataField<?> newName = req.getDataField(DataKey.HOST_NAME);
                if (id == null || !mac.equals(id.getData()) || newName == null) {
                    return null;
                }
                name = (String) newName.getData();
                return FrameFactory.produceNoSequenceNoFrame(FrameKey.HOST_NAME_SET_RSP,
                        new DataField<>(DataKey.HOST_CLOUD_SERVICE_ID, mac));
            default:
                return null;
        }
    }

    // ---- TCP: the frame conversation ----

    private void serveTcp() {
        while (!tcp.isClosed()) {
            try {
                Link link = new Link(tcp.accept());
                links.add(link);
                thread("hub-link", link::serve);
            } catch (IOException e) {
                if (!tcp.isClosed()) {
                    Log.w("hub accept: %s", e.toString());
                }
            }
        }
    }

    private void heartbeat() {
        for (Link link : links) {
            link.send(FrameFactory.getInstance(this).produceFrame(FrameKey.HEARTBEAT_REQ));
        }
    }

    private void broadcastStatus() {
        for (Link link : links) {
            if (link.authed) {
                link.send(statusFrame(FrameFactory.getInstance(this).produceFrame(FrameKey.DEVICE_SATUS_RSP)));
            }
        }
    }

    private synchronized Frame statusFrame(Frame frame) {
        frame.putDataField(new DataField<>(DataKey.DEVICE_ID, AIRER_ID));
        frame.putDataField(new DataField<>(DataKey.DEVICE_STATUS_DATA, status.clone()));
        return frame;
    }

    /** Applies a command to the status bytes: code c with data d sets the byte of that function. */
    private void execute(int cmd, byte[] data) {
        synchronized (this) {
            lastCommandData = data;
            if (data == null || data.length == 0) {
                return;
            }
            byte value = data[0];
            switch (cmd) {
                case 0x01:
                    status[0] = value;
                    break;
                case 0x02:
                    if (travel != null) {
                        travel.cancel(false);
                    }
                    status[1] = value;
                    status[2] = 0;
                    if (value == 1 || value == 2) {
                        travel = timer.schedule(() -> reachLimit(value), TRAVEL_MS, TimeUnit.MILLISECONDS);
                    }
                    break;
                case 0x03:
                    status[3] = value;
                    break;
                case 0x04:
                case 0x05:
                case 0x06:
                case 0x07:
                    int at = 4 + (cmd - 0x04) * 2;
                    status[at] = value;
                    status[at + 1] = (byte) (value * 30);
                    break;
                case 0x08:
                case 0x09:
                    status[12 + cmd - 0x08] = value;
                    break;
                case 0x0A:
                    status[14] = (byte) (value != 0 ? 1 : 0);
                    break;
                default:
                    return;
            }
        }
        broadcastStatus();
    }

    /** The motor stops at the end it ran to: 1 upper limit, 2 lower limit. */
    private void reachLimit(byte direction) {
        synchronized (this) {
            if (status[1] != direction) {
                return;
            }
            status[1] = 0;
            status[2] = direction;
        }
        broadcastStatus();
    }

    private Frame answer(Link link, Frame req) {
        switch (req.getKey()) {
            case LINK_REQ:
                return FrameFactory.produceNoSequenceNoFrame(FrameKey.LINK_RSP,
                        new DataField<>(DataKey.HOST_VERSION, VERSION));
            case AUTH_REQ:
                DataField<?> user = req.getDataField(DataKey.USER_NAME);
                DataField<?> pwd = req.getDataField(DataKey.USER_PASSWD);
                int result;
                synchronized (this) {
                    result = user == null || !user.getData().equals(account) ? 2
                            : pwd == null || !pwd.getData().equals(passwordMd5) ? 1 : 0;
                }
                link.authed = result == 0;
                return FrameFactory.produceNoSequenceNoFrame(FrameKey.AUTH_RSP,
                        new DataField<>(DataKey.AUTH_RESULT, result));
            case HEARTBEAT_REQ:
                return FrameFactory.produceNoSequenceNoFrame(FrameKey.HEARTBEAT_RSP);
            case LINKTERM_REQ:
                link.close(false);
                return null;
            case DEVICE_LIST_REQ:
                if (!link.authed) {
                    return null;
                }
                Frame list = FrameFactory.produceNoSequenceNoFrame(FrameKey.DEVICE_LIST_RSP,
                        new DataField<>(DataKey.NUMBER, 1),
                        new DataField<>(DataKey.DEVICE_ID, AIRER_ID),
                        new DataField<>(DataKey.DEVICE_TYPE, AIRER_TYPE),
                        new DataField<>(DataKey.NAME, "Airer"),
                        new DataField<>(DataKey.DEVICE_ATTR, 1));
                list.putDataField(new DataField<>(DataKey.DEVICE_STATUS_DATA, status()));
                return list;
            case DEVICE_EXECUTE_REQ:
                DataField<?> id = req.getDataField(DataKey.DEVICE_ID);
                DataField<?> cmd = req.getDataField(DataKey.DEVICE_CMD);
                DataField<?> data = req.getDataField(DataKey.DEVICE_CMD_DATA);
                if (link.authed && id != null && ((Number) id.getData()).intValue() == AIRER_ID && cmd != null) {
                    execute(((Number) cmd.getData()).intValue(), data == null ? null : (byte[]) data.getData());
                }
                return null;
            default:
                return null;
        }
    }

    private byte[] bytes(Frame frame) {
        ByteBuf buf = Unpooled.buffer();
        encoder.encode(frame, buf);
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }

    private static FrameDecoder newDecoder() {
        return new FrameDecoder(Frame.IT_DEFAULT_ORDER, 1024 * 1024, 3, 2, 0, 0, true, 0);
    }

    /** One TCP client of the hub. */
    private class Link {
        private final Socket socket;
        private OutputStream out;
        volatile boolean authed;

        Link(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            FrameDecoder decoder = newDecoder();
            ByteBuf in = Unpooled.buffer();
            byte[] buf = new byte[2048];
            try {
                out = socket.getOutputStream();
                InputStream input = socket.getInputStream();
                int n;
                while ((n = input.read(buf)) > 0) {
                    in.writeBytes(buf, 0, n);
                    Frame req;
                    while ((req = (Frame) decoder.decode(in)) != null) {
                        Frame rsp = answer(this, req);
                        if (rsp != null) {
                            rsp.setFrameNo(req.getFrameNo());
                            send(rsp);
                        }
                    }
                    in.discardReadBytes();
                }
            } catch (Exception e) {
                Log.d("hub link: %s", e.toString());
            } finally {
                close(false);
            }
        }

        void send(Frame frame) {
            try {
                byte[] bytes = bytes(frame);
                synchronized (this) {
                    if (out != null) {
                        out.write(bytes);
                        out.flush();
                    }
                }
            } catch (Exception e) {
                close(false);
            }
        }

        /** reset=true drops the link with a TCP reset rather than an orderly close. */
        void close(boolean reset) {
            links.remove(this);
            try {
                if (reset && !socket.isClosed()) {
                    socket.setSoLinger(true, 0);
                }
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
