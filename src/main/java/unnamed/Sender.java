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

    public static void setImage(Sender s, Style image) {
        s.image = image;
    }

    public static void setTitle(Sender s, String title) {
        s.title = title;
    }

    public static void setState(Sender s, int state) {
        s.state = state;
    }

    /**
     * Marks the download finished and repaints the worker's canvas to show it.
     */
    public static void finish(Sender s) {
        s.finished = true;
        s.worker.repaint();
    }
}
