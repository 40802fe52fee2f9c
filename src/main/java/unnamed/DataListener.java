package unnamed;

/**
 * Receives the bytes of a download request, or null when there are none.
 */
public interface DataListener {
    void onDataReceived(String url, byte[] data);
}
