package me.talnomex.friendlycompanion.render;

/**
 * Minimal 2D renderer surface the companion + album art draw on.
 */
public interface Canvas {
    int width();

    int height();

    /**
     * Callers pass x + w and y + h, so the second corner is exclusive.
     */
    void fill(int x1, int y1, int x2, int y2, int argb);

    void text(String text, int x, int y, int argb, boolean shadow);

    int textWidth(String text);

    default int lineHeight() {
        return 9;
    }
}
