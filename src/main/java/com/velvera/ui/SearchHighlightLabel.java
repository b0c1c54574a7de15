/*
 * Paints a search highlight over part of a label's text by painting the whole label a second time,
 * clipped to the match and with swapped colors. SearchHighlightLabel computes its own match in
 * setText and draws the overlay in paint, while tree renderers call the static paintHighlight with
 * their own match state. paintHighlight lays out the label to find its text rectangle, then
 * measures the pixel width of the text before the match and of the match itself, either plainly or
 * per style range, and repaints inside that strip. The static layout buffers, the label being
 * painted and a style-segment cache are shared state that is valid only during one paintHighlight
 * call.
 */
package com.velvera.ui;

import com.app.client.ui.StyleSegments;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Label that can paint search highlights over text also when styles are used.
 *
 * @see HighlightTreeCellRenderer
 */
@SuppressWarnings("serial")
public class SearchHighlightLabel extends JLabel {


    /** Client property key; when set to TRUE, a non-opaque label is made opaque while the highlight is painted. */
    public static final Object OPAQUENESS_PROPERTY = "changeOpaqueness";

    /**
     * Background of the highlighted strip; the text inside the strip is painted white.
     */
    private static final Color HIGHLIGHT_COLOR = new Color(56, 216, 120);

    /* layout buffers shared by all highlight paints */
    private static Rectangle textRect = new Rectangle();
    /**
     * Filled by layoutCompoundLabel on each paint; only textRect is read afterwards.
     */
    private static Rectangle iconRect = new Rectangle();
    /**
     * The label's inner area after insets, given to layoutCompoundLabel as the space to lay out
     * in.
     */
    private static Rectangle viewRect = new Rectangle();
    /**
     * Refilled by getInsets(insets) on each paint instead of a new Insets being created.
     */
    private static Insets insets = new Insets(0, 0, 0, 0);
    /**
     * Non-null only while a highlight paint is running, and also serves as the reentrance flag.
     */
    private static JLabel paintingLabel;
    /**
     * Style segments of the label being painted, split once and reused by both width measurements
     * of one paint.
     */
    private static List<StyleSegments.Segment> cachedRanges;

    private String searchText;
    private SearchMatcher.MatchState searchState = new SearchMatcher.MatchState();
    private boolean active;
    

    /** Paint the search highlight of the given label. */
    public static void paintHighlight(Graphics g, JLabel c, SearchMatcher.MatchState searchState) {
        if (paintingLabel != null) {
            /* avoid reentrance: painting the label below calls back into this method */
            return;
        }

        paintingLabel = c;
        try {
            paintLabelHighlight(c, g, searchState);
        }
        finally {
            // Both are reset even when painting throws, so a failure cannot block every later
            // highlight or leave one label's segments cached for another.
            paintingLabel = null;
            cachedRanges = null;
        }
    }


    private static void paintLabelHighlight(JLabel c, Graphics g, SearchMatcher.MatchState searchState) {
        String text = c.getText();
        if (text == null) {
            return;
        }

        c.getInsets(insets);

// calculate the visible part of the text:
        textRect.setFrame(0, 0, 0, 0);
        iconRect.setFrame(0, 0, 0, 0);

        // Example: a label 100 pixels wide with left inset 2 and right inset 3 gives a view area
        // starting at x 2 and 95 pixels wide.
        viewRect.setFrame(insets.left, insets.top, c.getWidth() - (insets.right + insets.left),
            c.getHeight() - (insets.bottom + insets.top));

        g.setFont(c.getFont());

        // Places the text the way Swing does for this label's alignment, icon and gap, so the
        // strip lines up with the text that the normal paint drew.
        SwingUtilities.layoutCompoundLabel(c, g.getFontMetrics(), c.getText(), c.getIcon(), c.getVerticalAlignment(), c
            .getHorizontalAlignment(), c.getVerticalTextPosition(), c.getHorizontalTextPosition(), viewRect, iconRect,
            textRect, c.getIconTextGap());

        int length = text.length();

// skip painting when the match lies outside the current text:
        if (searchState.getStart() >= length || searchState.getEnd() > length) {
            // A match lying past the current text, such as one left from a longer earlier text, is
            // not drawn; a start equal to the length also ends here.
            return;
        }

        // Example: for "Hello World" with a match from 6 to 11, fromX is the width of "Hello "
        // minus one pixel and toX the width of "World", so the strip starts one pixel left of the
        // match.
        int fromX = measureWidth(c, 0, searchState.getStart()) - 1;
        int toX = measureWidth(c, searchState.getStart(), searchState.getEnd());

        // Tree renderers get their selection colors swapped, and any other label gets its own
        // background and foreground swapped.
        if (c instanceof StyledTreeCellRenderer) {
            paintInTreeSelection(g, c, fromX, toX);
        }
        else {
            paintInLabelColors(g, c, fromX, toX);
        }
    }


    private static void paintInTreeSelection(Graphics g, JLabel c, int fromX, int toX) {
        StyledTreeCellRenderer tree = (StyledTreeCellRenderer)c;

        Color selectionBackground = tree.getBackgroundSelectionColor();
        Color selectionForeground = tree.getTextSelectionColor();

        // The previous selection colors were read first and are put back after the clipped paint,
        // so the renderer's later cells keep them.
        tree.setBackgroundSelectionColor(HIGHLIGHT_COLOR);
        tree.setTextSelectionColor(Color.WHITE);

        paintClipped(g, c, fromX, toX);

        tree.setBackgroundSelectionColor(selectionBackground);
        tree.setTextSelectionColor(selectionForeground);
    }


    private static void paintInLabelColors(Graphics g, JLabel c, int fromX, int toX) {
        // The earlier opaqueness is kept so that only a change made here is undone at the end.
        boolean isOpaque = c.isOpaque();

        boolean changeOpaqueness = Boolean.TRUE.equals(c.getClientProperty(OPAQUENESS_PROPERTY));
        if (changeOpaqueness && !c.isOpaque()) {
            c.setOpaque(true);
        }

        c.setBackground(HIGHLIGHT_COLOR);
        c.setForeground(Color.WHITE);

        paintClipped(g, c, fromX, toX);

        // Colors are set back to null, not to their earlier values, so afterwards the label takes
        // both colors from its parent.
        c.setForeground(null);
        c.setBackground(null);

        if (changeOpaqueness && !isOpaque) {
            c.setOpaque(false);
        }
    }


    private static void paintClipped(Graphics g, JLabel c, int fromX, int toX) {
        Shape oldClip = g.getClip();

        // The clip starts at the text's left edge plus fromX and is toX wide, so the full paint
        // below only changes pixels inside the match strip.
        g.setClip(new Rectangle(textRect.x + fromX, textRect.y, toX, textRect.height));
        // For a SearchHighlightLabel or a HighlightTreeCellRenderer, this paint calls
        // paintHighlight again, which returns at once because paintingLabel is set.
        c.paint(g);

        g.setClip(oldClip);
    }


    /**
     * fromX and toX are character indices into the text, not pixels, and the result is the pixel
     * width of that substring; a label without style ranges is measured with a single font's
     * metrics.
     */
    private static int measureWidth(JLabel c, int fromX, int toX) {
        if (c instanceof StyledLabel) {
            StyledLabel styledLabel = (StyledLabel)c;
            StyleRange[] ranges = styledLabel.getStyleRanges();

            if (ranges.length > 0) {
                return measureStyledWidth(styledLabel, ranges, fromX, toX);
            }
        }

        /* simple label */
        return c.getFontMetrics(c.getFont()).stringWidth(c.getText().substring(fromX, toX));
    }


    /**
     * Walks the segments in order, with length counting the characters before the current segment.
     * The segment containing fromX is cut to start there, the one containing toX is cut to end
     * there, and each part in between is measured with the font its range implies. Example:
     * segments "ab" plain and "cde" bold with fromX 1 and toX 4 give the width of "b" in the base
     * font plus "cd" in bold, and the loop stops after the second segment.
     */
    private static int measureStyledWidth(StyledLabel c, StyleRange[] ranges, int fromX, int toX) {
        int length, textWidth = 0;
        Font baseFont, derivedFont;
        FontMetrics baseMetrics;
        String partText;
        boolean beforeFrom = true, beforeTo = true;

        List<StyleSegments.Segment> styleRanges = getRanges(c, ranges);
        length = 0;
        baseFont = derivedFont = c.getFont();
        baseMetrics = c.getFontMetrics(baseFont);

        for (StyleSegments.Segment jideRange : styleRanges) {
            StyleRange range = jideRange.getRange();
            partText = jideRange.getText();

            // Segments that end at or before fromX fail this test and the next, add nothing to the
            // width, and only advance length.
            if (beforeFrom && length + partText.length() > fromX) {
                beforeFrom = false;
                if (toX <= length + partText.length()) {
                    beforeTo = false;
                    partText = partText.substring(fromX - length, toX - length);
                }
                else {
                    partText = partText.substring(fromX - length);
                }
            }
            else if (toX <= length + partText.length()) {
                beforeTo = false;
                partText = partText.substring(0, toX - length);
            }

            if (!beforeFrom) {
                /* the size is taken from the font of the previous part */
                float fontSize = range != null && (range.isSuperscript() || range.isSubscript())
                    ? (float)Math.round(derivedFont.getSize() / range.getFontShrinkRatio()) : derivedFont.getSize();
                derivedFont = c.getFont();

                // A derived font is used only when the range asks for another style (-1 keeps the
                // current style) or another size; otherwise the base metrics measure the part.
                if (range != null
                    && ((range.getFontStyle() != -1 && derivedFont.getStyle() != range.getFontStyle()) || derivedFont
                        .getSize() != fontSize)) {
                    int fontStyle = (range.getFontStyle() == -1 ? derivedFont.getStyle() : range.getFontStyle());
                    derivedFont = derivedFont.deriveFont(fontStyle, fontSize);
                    textWidth += c.getFontMetrics(derivedFont).stringWidth(partText);
                }
                else {
                    textWidth += baseMetrics.stringWidth(partText);
                }
            }

            if (!beforeTo) {
                break;
            }
            length += jideRange.getText().length();
        }

        return textWidth;
    }


    /** Use a little cache here only. */
    private static List<StyleSegments.Segment> getRanges(StyledLabel c, StyleRange[] ranges) {
        // Once filled, the cache ignores its arguments, which holds only because paintHighlight
        // clears it and paints one label at a time.
        if (cachedRanges == null) {
            cachedRanges = StyleSegments.split(c, ranges);
        }

        return cachedRanges;
    }

    /** The constructor. */
    public SearchHighlightLabel() {
        super();
    }

    /** The constructor. */
    public SearchHighlightLabel(String text) {
        super(text);
    }

    /** The constructor. */
    public SearchHighlightLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    /** The constructor. */
    public SearchHighlightLabel(Icon image) {
        super(image);
    }

    /** The constructor. */
    public SearchHighlightLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    /** The constructor. */
    public SearchHighlightLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    /** Get the active flag. */
    public boolean isActive() {
        return active;
    }

    /** Set the active flag used in the match calculation. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Get the search text. */
    public String getSearchText() {
        return searchText;
    }

    /** Set the search text for the highlight calculations. */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /** Overridden version, making highlight calculations. */
    @Override public void setText(String text) {
        super.setText(text);

        // The match is recomputed only here, so setSearchText and setActive must be called before
        // setText to change the highlight.
        if (searchText != null) {
            SearchMatcher.locate(getText(), searchText, searchState, active);
        }
    }

    /** Has search match currently. */
    public boolean hasMatch() {
        // searchState can keep a result from earlier text, and the null check hides it once the
        // search text has been cleared.
        return searchText != null && searchState.isFound();
    }

    /** Overridden version of the paint method, painting the highlight. */
    @Override public void paint(Graphics g) {
        // The label is painted normally first, and the highlight strip is then drawn over it.
        super.paint(g);

        if (hasMatch()) {
            paintHighlight(g, this, searchState);
        }
    }
}
