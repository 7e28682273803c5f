package com.dortedex.lib.timeline.content;

/**
 * This class purpose is to define all metrics used in other classes.
 */
public class MetricsHelper {
    /**
     * The golden-ratio fraction that sets how much of the child area event bars cover, centered
     * vertically.
     */
    private final float GOLDEN_RATIO = 0.618034f;

    private int contentBottom = 0;
    private int contentTop = 0;
    private int childContentTop = 0; //top of the child view container
    private int childContentBottom = 0; //bottom of the child view container
    private int goldenChildContentTop = 0; //this metric describes top of the container using GOLDEN_RATIO for calculations
    private int goldenChildContentBottom = 0; //this metric describes bottom of the container using GOLDEN_RATIO for calculations
    private int goldenChildContentHeight = 0;

    private final float DENSITY;
    private final int SPACE_BOTTOM;

    /**
     * Text label metrics
     */
    public final int TIME_LABEL_TEXT_SIZE;
    public final int TIME_LABEL_TEXT_HEIGHT;
    public final int LABEL_TO_LINE_MARGIN;

    //The top margin of the child view container (space for time ruler)
    private final int MIN_CHILD_TOP;

    //The min height for the child view container.
    private final int MIN_CHILD_HEIGHT;

    public final int MIN_PIXEL_MARKER_INTERVAL;

    public MetricsHelper(float density, int spaceBottom) {
        this.DENSITY = density;
        this.SPACE_BOTTOM = spaceBottom;
        this.TIME_LABEL_TEXT_SIZE = dp(12);
        this.TIME_LABEL_TEXT_HEIGHT = dp(14);
        this.LABEL_TO_LINE_MARGIN = dp(6);
        // Leaves room for two label lines (date and time or ruler labels) plus a margin above the
        // child container.
        this.MIN_CHILD_TOP = TIME_LABEL_TEXT_HEIGHT * 2 + LABEL_TO_LINE_MARGIN;
        this.MIN_CHILD_HEIGHT = dp(10);
        this.MIN_PIXEL_MARKER_INTERVAL = dp(100);
    }

    /**
     * Converts value in Density-independent Pixel to Pixel
     *
     * @param dp value in dp
     * @return value in pixel.
     */
    public int dp(int dp) {
        // Rounds to the nearest pixel. Example: density 2.75 and 12 dp give 33 px.
        return Math.round(DENSITY * dp);
    }

    /**
     * return the content top
     */
    public int getContentTop() {
        // Always 0, whatever contentTop holds; every layer takes this as its top.
        return 0;
    }

    /**
     * return the content bottom
     */
    public int getContentBottom() {
        return contentBottom;
    }

    /**
     * return the child view top boundary
     */
    public int getChildContentTop() {
        return childContentTop;
    }

    /**
     * return the top boundary where UiEvents images should be drawn
     */
    public int getGoldenChildContentTop() {
        return goldenChildContentTop;
    }

    /**
     * return the child view bottom boundary
     */
    public int getChildContentBottom() {
        return childContentBottom;
    }

    /**
     * return the bottom boundary where UiEvents images should be drawn
     */
    public int getGoldenChildContentBottom() {
        return goldenChildContentBottom;
    }

    /**
     * return the height of the area where UiEvents images should be drawn
     */
    public int getGoldenChildContentHeight() {
        return goldenChildContentHeight;
    }

    /**
     * Updates timeline metrics based on length of view.
     *
     * @param lengthView height of timeline view
     */
    public void updateMetrics(int lengthView) {
        contentTop = 0;
        // The bottom never drops below MIN_CHILD_TOP + MIN_CHILD_HEIGHT, so a very short view
        // still keeps a minimal child area and may draw past its own height.
        contentBottom = Math.max(lengthView - SPACE_BOTTOM, contentTop + MIN_CHILD_TOP + MIN_CHILD_HEIGHT);
        childContentTop = MIN_CHILD_TOP;
        childContentBottom = contentBottom;

        // The max is a guard; because of the clamp on contentBottom above, this height is already
        // at least MIN_CHILD_HEIGHT.
        goldenChildContentHeight = Math.max(childContentBottom - childContentTop,MIN_CHILD_HEIGHT);
        float spaceTop = goldenChildContentHeight * (1 - GOLDEN_RATIO) / 2f;
        goldenChildContentTop = childContentTop + Math.round(spaceTop);
        float allowedHeight = goldenChildContentHeight * GOLDEN_RATIO / 2f;
        // The bar spans from half the height minus ratio/2 to half plus ratio/2. Example: height
        // 200 gives top offset 38 and bottom offset 100 + 61.8 rounded to 162.
        int base = goldenChildContentHeight / 2;
        float lengthAllowed = base + allowedHeight;
        goldenChildContentBottom = childContentTop + Math.round(lengthAllowed);
    }
}
