package unnamed;

import java.util.Vector;

public class TextItem extends ComponentBase {
    private TextScroller scroller;
    public boolean enabled = true;
    public Focus style;
    public String[] lines;
    public String[] clippedLines;
    public int focusColor = -2687;
    public int borderColor = -1571;
    public boolean useTiles = false;
    private int textColor = -16777216;
    private int[][] tileData;
    private int[] tileIndex;
    private int[][] tileAlpha;
    private int[][] tileFlags;
    private int[] tileOffsets;
    private int backColor = -16621882;
    private final boolean showIcon;
    private final TextHost host;
    private final int selectedIndex;
    private final int iconWidth;
    private char shortcutKey = '\u0000';
    public final int maxHeight;
    private boolean multiline = false;
    private boolean focusable = false;
    private final Font[] fallbackFonts;
    public Font[] lineFonts;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getText() {
        return this.text;
    }

    public Focus getStyle() {
        return this.style;
    }

    public void drawLine(Graphics2 g, int x, int y, int ix, Font lf) {
        lf.drawString(g, this.clippedLines[ix], x, y);
    }

    public final void setColors(int bg, int fg) {
        this.backColor = bg;
        this.textColor = fg;
    }

    public final void setShortcut(char c, boolean focusable) {
        this.shortcutKey = c;
        this.focusable = focusable;
    }

    public final void setTileData(int[][] data, int[] idx, int[][] alpha, int[][] flags, int[] offs) {
        this.tileData = data;
        this.tileIndex = idx;
        this.tileAlpha = alpha;
        this.tileFlags = flags;
        this.tileOffsets = offs;
    }

    public TextItem(int x, int y, int w, int px, int h, Font f, String text, boolean icon, TextHost host) {
        this(x, y, w, px, h, f, text, icon, host, 0, null, null);
    }

    public TextItem(int x, int y, int w, int px, int h, Font f, String text, boolean icon, TextHost host,
                    int tickHeight, Font[] lineFonts, Style styleRef) {
        this(x, y, w, px, h, f, text, icon, host, tickHeight, tickHeight, lineFonts, styleRef);
    }

    public TextItem(int x, int y, int w, int px, int h, Font f, String text, boolean icon, TextHost host,
                    int maxH, int sel, Font[] lineFonts, Style styleRef) {
        super(x, y, w, f.getHeight() + getPaddingY() * 2, px, h, f);
        this.showIcon = icon;
        this.host = host;
        this.maxHeight = maxH;
        this.selectedIndex = sel;
        this.fallbackFonts = lineFonts;
        this.style = new Focus(styleRef);
        this.iconWidth = host.getCharWidth('\uED23');
        this.setText(text);
        this.updateHeight(false);
    }

    public void refresh(boolean recalc) {
        int i = 0;

        for (int len = this.clippedLines.length; i < len; ++i) {
            this.clippedLines[i] = null;
        }

        if (this.multiline) {
            this.setText(this.text);
            this.updateHeight(recalc);
        }

        super.refresh(recalc);
    }

    private int iconSpace() {
        return this.showIcon && !StringTable.isCompact()
                ? this.iconWidth + 8 + 4 + super.font.stringWidth(StringTable.getString(83))
                : 0;
    }

    public final boolean hasShortcut() {
        return this.shortcutKey != '\u0000';
    }

    private boolean hasTicker() {
        return this.isSelected() && this.scroller != null;
    }

    public final void resizeCheck(int x, int w) {
        if (w != this.width) {
            this.setText(this.text);
        }

    }

    public final void setMultiline(boolean v) {
        if (this.multiline != v) {
            this.multiline = v;
            this.setText(this.text);
            this.updateHeight(this.isSelected());
        }
    }

    public void tick(int steps) {
        if (this.hasTicker()) {
            this.invalidate();
        }
    }

    public final int keyStateResult(Key2 k) {
        return k.isHeld() ? -3 : -1;
    }

    public int handleKey(KeyEvent ke) {
        if (this.shortcutKey != '\u0000' && ke.keyCode == this.shortcutKey) {
            boolean wasSelected = this.isSelected();
            this.clearState();
            return !this.focusable && !wasSelected ? -2 : -3;
        } else if (!this.isSelected()) {
            return super.handleKey(ke);
        } else {
            switch(ke.type) {
                case 4:
                case 11:
                    return this.showIcon ? -4 : -1;
                case 7:
                    break;
                default:
                    return super.handleKey(ke);
            }
        }
        return -3;
    }

    public Font getLineFont(int n, boolean selected) {
        return this.lineFonts != null && n < this.lineFonts.length ? this.lineFonts[n] : super.font;
    }

    public void updateHeight(boolean recalc) {
        int newHeight = getPaddingY() * 2;
        for (int i = 0; i < this.lines.length; i++) {
            if (this.lineFonts != null && i < this.lineFonts.length) {
                newHeight += this.lineFonts[i].getHeight();
            } else {
                newHeight += super.font.getHeight();
            }
        }
        setContentHeight(newHeight);
    }

    public final void setText(String text) {
        this.text = text;
        this.lines = StringUtil.split(text, '\n');
        this.lineFonts = this.fallbackFonts;
        int avail = this.getInnerWidth();
        if (this.multiline) {
            Vector allLines = new Vector();
            Vector allFonts = new Vector();
            for (int i = 0; i < this.lines.length; i++) {
                Font lf = this.getLineFont(i, this.isSelected());
                if (lf.stringWidth(this.lines[i]) > avail) {
                    String[] wrapped = TextWrapper.wrap(lf, this.lines[i], avail, Integer.MAX_VALUE, this.host);
                    for (int j = 0; j < wrapped.length; j++) {
                        allLines.addElement(wrapped[j]);
                        allFonts.addElement(lf);
                    }
                } else {
                    allLines.addElement(this.lines[i]);
                    allFonts.addElement(lf);
                }
            }
            this.lines = new String[allLines.size()];
            this.lineFonts = new Font[allFonts.size()];
            for (int i = 0; i < allLines.size(); i++) {
                this.lines[i] = (String) allLines.elementAt(i);
                this.lineFonts[i] = (Font) allFonts.elementAt(i);
            }
        }
        this.clippedLines = new String[this.lines.length];
        if (this.lines.length == 1 && super.font.stringWidth(this.lines[0]) > avail) {
            this.scroller = new TextScroller(super.font, this.text, avail - this.iconSpace(), -14006936);
        } else {
            this.scroller = null;
        }
    }

    public void paint(Graphics2 g, int x, int y) {
        int pad = getPaddingY();
        int n = 0;
        int w = this.width;
        int h = this.height;

        if (this.isSelected()) {
            if (this.useTiles) {
                DrawUtil.drawTiles(g, x, y, w, h, this.tileData, this.tileIndex, this.tileAlpha, this.tileFlags, this.tileOffsets);
                DrawUtil.fillRect(g, this.borderColor, this.focusColor, x + 3, y + 3, w - 6, h - 6);
            } else {
                DrawUtil.drawComponent(g, x, y, this);
            }

            if (this.showIcon && !StringTable.isCompact()) {
                super.font.setColor(this.textColor);
                int space = this.iconSpace();
                n = space + 2 + 0;
                int textX = x + this.width - space;
                super.font.drawString(g, StringTable.getString(83), textX, y + pad);
                int iconY = y + (this.height - this.host.getCharHeight('\uED23')) / 2;
                this.host.drawChar('\uED23', g, x + this.width - this.iconWidth - 4, iconY);
            }
        } else if (this.useTiles) {
            DrawUtil.fillRect(g, this.focusColor, this.borderColor, x, y, w, h);
        } else if (this.scroller != null) {
            this.scroller.reset();
        }

        super.font.setColor(this.enabled ? this.backColor : -3618616);
        int tx = x + this.offsetX;
        int ty = y + pad;

        if (this.lines.length == 1 && this.hasTicker()) {
            this.scroller.paint(g, tx, ty);
        } else {
            for (int i = 0; i < this.lines.length; ++i) {
                if (i == this.selectedIndex && this.getStyle().isActive()) {
                    int cx = g.getClipX();
                    int cy = g.getClipY();
                    int cw = g.getClipW();
                    int ch = g.getClipH();
                    g.setClip(x, y, w, h);
                    this.getStyle().paint(g, tx, ty);
                    g.restoreClip(cx, cy, cw, ch);
                    int arrowOffset = this.getStyle().getWidth() + 4;
                    n += arrowOffset;
                    tx += arrowOffset;
                }

                Font lf = this.getLineFont(i, this.isSelected());
                if (lf != null) {
                    if (this.clippedLines[i] == null) {
                        this.clippedLines[i] = TextWrapper.truncate(this.lines[i], lf, this.getAvailableWidth(i) - n, "...");
                    }
                    this.drawLine(g, tx, ty, i, lf);
                    ty += lf.getHeight();
                }
            }
        }

        super.font.setColor(0);
    }
}
