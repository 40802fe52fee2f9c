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

    public static void setImage(Sender sender, Style image) {
        sender.image = image;
    }

    public static void setTitle(Sender sender, String title) {
        sender.title = title;
    }

    public static void setState(Sender sender, int state) {
        sender.state = state;
    }

    /**
     * Marks the download finished and repaints the worker's canvas to show it.
     */
    public static void finish(Sender sender) {
        sender.finished = true;
        sender.worker.repaint();
    }
}
