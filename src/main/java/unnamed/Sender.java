package unnamed;

/**
 * Receives a downloaded image and title on its worker.
 */
public class Sender {
    public final Callback worker;
    public Style image;
    public String title;
    public int state;
    public boolean finished;

    public Sender(Callback worker) { this.worker = worker; }
    public static void setImage(Sender s, Style image) { throw new UnsupportedOperationException("TODO"); }
    public static void setTitle(Sender s, String title) { throw new UnsupportedOperationException("TODO"); }
    public static void setState(Sender s, int state) { throw new UnsupportedOperationException("TODO"); }
    public static void finish(Sender s) { throw new UnsupportedOperationException("TODO"); }
}
