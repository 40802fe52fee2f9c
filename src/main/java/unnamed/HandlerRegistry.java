/*
 * Keeps one static PlatformHandler; register replaces it and getHandler returns it.
 */
package unnamed;

public final class HandlerRegistry {
    private static PlatformHandler handler;

    /**
     * null means no location handler.
     */
    public static void register(PlatformHandler h) {
        handler = h;
    }

    public static PlatformHandler getHandler() {
        return handler;
    }
}
