package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A ticker for long text, the splash painter, and a parsed directions step.
 */
public class TextScroller {
    /** The number of advance() calls that fill the splash progress bar. */
    private static final int STEPS = 5;
    private Font font;
    /** The ticker's text, the splash error or the step's text. */
    private String text;
    private int width;
    private int color;
    private int offset;
    private MapCanvas canvas;
    private int progress;
    private Projection point;

    /**
     * A ticker showing text in a window of the width.
     */
    public TextScroller(Font font, String text, int width, int color) {
        this.font = font;
        this.text = text;
        this.width = width;
        this.color = color;
    }

    /**
     * The splash painter of the canvas.
     */
    public TextScroller(MapCanvas canvas) {
        this.canvas = canvas;
        font = new Font(1, true, false, 0xFF000000, true);
    }

    private TextScroller() {
    }

    /**
     * Back to the start of the text.
     */
    public void reset() {
        offset = 0;
    }

    /**
     * Draws the window at (x, y) and moves the text a few pixels left, starting over once its end
     * has shown.
     */
    public void paint(Graphics2 g, int x, int y) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipW();
        int ch = g.getClipH();
        g.setClip(x, y, width, font.getHeight());
        font.setColor(color);
        font.drawString(g, text, x - offset, y);
        g.restoreClip(cx, cy, cw, ch);
        offset = offset > font.stringWidth(text) - width ? 0 : offset + 3;
    }

    /**
     * Paints the splash: the title and a progress bar, or the error text once there is one.
     */
    public void draw(Graphics2 g) {
        int w = canvas.getViewWidth();
        int h = canvas.getViewHeight();
        int fh = font.getHeight();
        g.g.setColor(0xFFFFFF);
        g.g.fillRect(0, 0, w, h);
        if (text != null) {
            String[] lines = TextWrapper.wrap(font, text, w - 8, Integer.MAX_VALUE, ScreenFactory.textHost);
            for (int i = 0; i < lines.length; i++) {
                font.drawString(g, lines[i], 4, 4 + i * fh);
            }
            return;
        }
        if (StringTable.isReady()) {
            String title = StringTable.getString(646);
            font.drawString(g, title, (w - font.stringWidth(title)) / 2, h / 2 - 2 * fh);
        }
        int bw = w * 2 / 3;
        g.g.setColor(0x808080);
        g.g.drawRect((w - bw) / 2, h / 2, bw, 6);
        g.g.fillRect((w - bw) / 2, h / 2, bw * Math.min(progress, STEPS) / STEPS, 6);
    }

    public void showError(Exception e) {
        text = e.toString();
        updateView();
    }

    public void updateView() {
        canvas.requestRepaint();
    }

    /**
     * One more startup step done.
     */
    public void advance() {
        progress++;
        updateView();
    }

    /**
     * A step from its markup: the text content, and the point of an "ll" or "point" attribute
     * ("lat,lng") if there is one.
     */
    public static TextScroller parse(String xml) {
        TextScroller step = new TextScroller();
        StringBuffer sb = new StringBuffer();
        try {
            Parser parser = new Parser();
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8"));
            while (parser.next()) {
                if (parser.getTagName() == null) {
                    sb.append(parser.getText());
                } else {
                    String ll = parser.getAttribute("ll");
                    if (ll == null) {
                        ll = parser.getAttribute("point");
                    }
                    if (ll != null) {
                        step.point = Projection.parse(ll);
                    }
                }
            }
        } catch (IOException e) {
            Log.logError("UI-Step", e);
        }
        step.text = sb.toString().trim();
        return step;
    }

    /**
     * The answer for the step: its text, or the route step's mode when it has none, at its point.
     */
    public Answer convert(AppConfig step) {
        return Answer.of(StringUtil.isEmpty(text) ? step.getModeName() : text, point);
    }

    public String getText() {
        return text;
    }
}
