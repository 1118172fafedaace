/*
 * Stand-in for com.aspose.pdf.TextSearchOptions of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls.
 */
package com.aspose.pdf;

/**
 * Where an absorber looks for text.
 */
public class TextSearchOptions {

    /** null = the whole page */
    Rectangle rectangle;

    /**
     * The callers give no search phrase, so the regular-expression flag changes nothing.
     */
    public TextSearchOptions(boolean isRegularExpressionUsed) {
    }

    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }
}
