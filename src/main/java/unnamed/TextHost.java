package unnamed;

/**
 * Draws the private-use glyphs that fonts lack.
 */
public interface TextHost {
    int getCharWidth(char c);

    int getCharHeight(char c);

    void drawChar(char c, Graphics2 g, int x, int y);
}
