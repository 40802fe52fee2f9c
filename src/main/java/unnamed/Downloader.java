package unnamed;

/**
 * Fetches application data; DateEditor only names it.
 */
public interface Downloader {
}
