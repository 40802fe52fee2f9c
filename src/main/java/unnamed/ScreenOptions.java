package unnamed;

/**
 * Options a prompt screen is built with.
 */
public interface ScreenOptions {
}
