/*
 * Text item whose content height is recomputed from per-line fonts, at construction and before
 * every refresh. updateHeight adds the vertical padding twice plus either each wrapped line's font
 * height or the base font height times maxHeight + 1. getLineFont's compute flag picks between the
 * item's own line-font table, falling back to the base font past its end, and the parent's lookup,
 * cut off past maxHeight.
 */
package unnamed;

/**
 * Text item whose height is computed from the heights
 * of its line fonts.
 */
public class TreeNode extends TextItem
{
    // recompute the height before refreshing
    public final void refresh(boolean compute)
    {
        updateHeight(compute);
        super.refresh(compute);
    }

    public TreeNode(int lcId, int appNamespace, int namespace, int mimeType, 
               int widthFraction, Font f, String text, TextHost mi, int hSize,
               int maxHeight, Font[] altFonts, Style borderStyle)
    {
        super(lcId, appNamespace, namespace, mimeType, 
            widthFraction, f, text, false, mi, 
            hSize, maxHeight, altFonts, borderStyle);
        updateHeight(true);
    }

    public TreeNode(int lcId, int appNamespace, int namespace, int mimeType, 
               int widthFraction, Font f, String text, TextHost mi, int hSize,
               Font[] altFonts, Style borderStyle)
    {
        // The shorter constructor reuses hSize as maxHeight.
        this(lcId, appNamespace, namespace, mimeType, 
               widthFraction, f, text, mi, hSize,
               hSize, altFonts, borderStyle);
    }


    // font of the given line
    public final Font getLineFont(int line, boolean compute)
    {
        if (compute)
        {
            Font result;
            if (line < lineFonts.length)
            {
                result = lineFonts[line]; 
            }
            else
            {
                // fallback font
                result = font;
            }
            return result;
        }
        // A line equal to maxHeight still reaches the parent; only greater lines give null,
        // matching the maxHeight + 1 lines counted by updateHeight.
        if (line > maxHeight)
        {
            // past the last line
            return null;
        }
        return super.getLineFont(line, compute);
    }


    public final void updateHeight(boolean inLayout)
    {
        // border on both sides
        int contentHeight = getPaddingY() * 2;

        if (inLayout)
        {
            // sum wrapped lines
            for (int i = 0; i < lines.length; i++)
            {
                Font lineFont = getLineFont(i, inLayout);
                contentHeight += lineFont.getHeight();
            }
        }
        else
        {
            // Example: font height 12, maxHeight 2 and padding 3 give 6 + 12*3 = 42.
            contentHeight += font.getHeight() * 
                (maxHeight + 1);
        }
        setContentHeight(contentHeight);
    }
}
