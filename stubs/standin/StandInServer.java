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

/**
 * Stands in for the map and data server, which cannot be had here. It answers the app's requests
 * on 127.0.0.1: downloads from the files in the stubs folder (the googlenav.stubs property, else
 * "stubs" under the working directory), a placeholder PNG for each tile, and an empty message for
 * queries, actions and image requests. Each request it gets is printed.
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
        StandInServer s = start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port + "/");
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
        } else {
            int size = 0;
            while (in.read() != -1) {
                size++;
            }
            System.out.println(type + (type == 40 ? " query, " : type == 52 ? " action, " : type == 49 ? " image, " : " request, ")
                    + size + " bytes");
            out.writeInt(0);
        }
        exchange.sendResponseHeaders(200, bytes.size() == 0 ? -1 : bytes.size());
        OutputStream body = exchange.getResponseBody();
        bytes.writeTo(body);
        body.close();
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
