package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import unnamed.ProtoWriter;
import unnamed.RequestSource;
import unnamed.Route;

/**
 * Stands in for the map and data server, which cannot be had here. It answers the app's requests
 * on 127.0.0.1: downloads from the files in the stubs folder (the googlenav.stubs property, else
 * "stubs" under the working directory), a placeholder PNG for each tile, a route for each
 * directions query, and an empty message for other queries, actions and image requests. Each
 * request it gets is printed. A routing service cannot be had here either: its routes are a plain
 * stand-in, worked out from the query alone (see route).
 */
public final class StandInServer implements HttpHandler {
    private final HttpServer server;
    /** The port it listens on. */
    public final int port;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /**
     * Listens on port, or on a free one for 0.
     */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The port is the argument, else the googlenav.port property, else 8642.
     */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("googlenav.port", 8642).intValue();
        StandInServer server = start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port + "/");
    }

    /**
     * The body is the request type, then the request; the reply's framing depends on the type.
     */
    public void handle(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int type = in.readInt();
        if (type == 60) {
            String url = in.readUTF();
            String name = url.substring(url.lastIndexOf('/') + 1);
            name = name.indexOf('?') < 0 ? name : name.substring(0, name.indexOf('?'));
            byte[] data = name.equals("help13.dat") ? helpData() : name.equals("terms.html") ? read("terms.html") : null;
            System.out.println("60 download " + url + (data == null ? ": none" : ": " + data.length + " bytes"));
            out.writeInt(data == null ? -1 : data.length);
            if (data != null) {
                out.write(data);
            }
        } else if (type == 26) {
            int n = in.readShort();
            StringBuffer keys = new StringBuffer();
            out.writeShort(n);
            for (int i = 0; i < n; i++) {
                byte layer = in.readByte();
                int x = in.readInt();
                int y = in.readInt();
                int level = in.readUnsignedByte();
                keys.append(" (" + x + ", " + y + ", z" + level + ")");
                byte[] png = tile(x + ", " + y + ", z" + level);
                out.writeByte(layer);
                out.writeInt(x);
                out.writeInt(y);
                out.writeByte(level);
                out.writeInt(png.length);
                out.write(png);
            }
            System.out.println("26 tiles" + keys);
        } else if (type == 11) {
            int n = in.readShort();
            System.out.println("11 log, " + n + " records");
            for (int i = 0; i < n; i++) {
                System.out.println("   " + in.readUTF());
            }
        } else if (type == 40) {
            ProtoWriter query = ProtoWriter.parse(RequestSource.QUERY, in);
            String text = query.getString(1);
            // field 4 is the direction of a route asked again ("r"), else a destination index
            int direction = "r".equals(query.getString(6)) ? query.getInt(4) : 0;
            ProtoWriter sent = query.getMessage(7);
            ProtoWriter route = text != null && text.startsWith("directions?") ? route(text, direction, sent) : null;
            String options = sent == null || !sent.has(1) ? " none" : "";
            for (int i = 0; sent != null && i < sent.count(1); i++) {
                options += " " + sent.get(1, i).getInt(1) + "=" + sent.get(1, i).getInt(2);
            }
            System.out.println("40 query, " + query.size() + " bytes"
                    + (route == null ? "" : ": " + text + ", direction " + direction + ", options" + options));
            out.writeInt(route == null ? 0 : route.size());
            if (route != null) {
                route.writeTo(out);
            }
        } else {
            int size = 0;
            while (in.read() != -1) {
                size++;
            }
            System.out.println(type + (type == 52 ? " action, " : type == 49 ? " image, " : " request, ")
                    + size + " bytes");
            out.writeInt(0);
        }
        exchange.sendResponseHeaders(200, bytes.size() == 0 ? -1 : bytes.size());
        OutputStream body = exchange.getResponseBody();
        bytes.writeTo(body);
        body.close();
    }

    private static final String[] MODES = {"Car", "Walking", "Public transit"};

    /**
     * The route for "directions?saddr=A&daddr=B" as Route.SCHEMA holds it: from A to B, with the
     * route options it offers (1 avoid highways, 2 avoid tolls, 3 travel by) and those it was
     * sent. Without map data the trip is taken as one kilometre per letter of the two names. In
     * direction 0 it has an itinerary for each travel mode, the chosen one first; asked for a later
     * (1) or earlier (-1) one, it answers with that of the chosen mode alone, with status 6.
     */
    private static ProtoWriter route(String text, int direction, ProtoWriter options) {
        String from = param(text, "saddr");
        String to = param(text, "daddr");
        ProtoWriter m = new ProtoWriter(Route.SCHEMA);
        int[] chosen = new int[MODES.length + 1];
        for (int i = 0; options != null && i < options.count(1); i++) {
            ProtoWriter p = options.get(1, i);
            if (p.getInt(1) > 0 && p.getInt(1) < chosen.length) {
                chosen[p.getInt(1)] = p.getInt(2);
            }
            m.add(7, p);
        }
        for (int id = 1; id <= 3; id++) {
            ProtoWriter o = m.newChild(8);
            o.setInt(1, id);
            m.add(8, o);
        }
        m.setInt(1, direction == 0 ? 0 : 6);
        m.setInt(2, 2);
        m.set(3, endpoint(m, 3, from));
        m.set(4, endpoint(m, 4, to));
        m.set(6, text);
        m.setBool(9, true);
        m.setBool(10, true);
        m.setInt(12, direction);
        int km = Math.max(1, from.length() + to.length());
        for (int i = 0; i < (direction == 0 ? MODES.length : 1); i++) {
            m.add(19, itinerary(m, (chosen[3] + i) % MODES.length, km, chosen[1] + chosen[2] != 0, direction));
        }
        return m;
    }

    /**
     * An itinerary of km by car (80 km/h, 50 avoiding highways or tolls), walking or public transit
     * (a walk to the stop, then a bus): its timed steps, then the arrival.
     */
    private static ProtoWriter itinerary(ProtoWriter m, int mode, int km, boolean avoid, int direction) {
        ProtoWriter it = m.newChild(19);
        it.set(1, MODES[mode] + (direction == 0 ? "" : ", leaving 15 min " + (direction > 0 ? "later" : "earlier")));
        if (mode == 2) {
            step(it, 300, "Walk");
        }
        int speed = mode == 1 ? 5 : mode == 2 ? 25 : avoid ? 50 : 80;
        step(it, km * 3600L / speed, mode == 0 ? "Drive" : mode == 1 ? "Walk" : "Bus");
        step(it, 0, null);
        return it;
    }

    private static void step(ProtoWriter itinerary, long seconds, String name) {
        ProtoWriter step = itinerary.newChild(3);
        step.setLong(2, seconds * 1000);
        step.set(3, name);
        itinerary.add(3, step);
    }

    private static ProtoWriter endpoint(ProtoWriter m, int tag, String name) {
        if (name.length() == 0) {
            return null;
        }
        ProtoWriter e = m.newChild(tag);
        e.set(1, name);
        return e;
    }

    /**
     * The value of name in the query's "?a=1&b=2", else "".
     */
    private static String param(String query, String name) {
        String[] pairs = query.substring(query.indexOf('?') + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].startsWith(name + "=")) {
                return pairs[i].substring(name.length() + 1);
            }
        }
        return "";
    }

    private static File file(String name) {
        return new File(System.getProperty("googlenav.stubs", "stubs"), name);
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = new FileInputStream(file(name));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1; c = in.read()) {
            bytes.write(c);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * help.txt ("<type> <text>" a line) as HelpScreen reads it: an unsigned short count, then
     * each entry's type char and text.
     */
    private static byte[] helpData() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file("help.txt")), "UTF-8"));
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(entries);
        int n = 0;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.length() > 0) {
                out.writeChar(line.charAt(0));
                out.writeUTF(line.substring(2));
                n++;
            }
        }
        reader.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeShort(n);
        entries.writeTo(bytes);
        return bytes.toByteArray();
    }

    /**
     * A blank 128x128 PNG with text written on it.
     */
    private static byte[] tile(String text) throws IOException {
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2EFE9));
        g.fillRect(0, 0, 128, 128);
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(0, 0, 127, 127);
        g.setColor(Color.DARK_GRAY);
        g.drawString(text, 64 - g.getFontMetrics().stringWidth(text) / 2, 68);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
