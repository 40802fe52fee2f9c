package unnamed;

/**
 * A vendor's location handler, chosen by platform id.
 */
public interface PlatformHandler {
}
