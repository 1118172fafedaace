/*
 * Stand-in for com.aspose.pdf.TextFragmentState of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls.
 */
package com.aspose.pdf;

/**
 * The text state of a fragment.
 */
public class TextFragmentState {

    private final float fontSize;

    TextFragmentState(float fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Font size in points.
     */
    public float getFontSize() {
        return fontSize;
    }
}
