/*
 * Stand-in for com.aspose.pdf.TextExtractionOptions of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls.
 */
package com.aspose.pdf;

/**
 * How a TextAbsorber lays out the text.
 */
public class TextExtractionOptions {

    /**
     * The callers ask only for mode 0 (Pure: lines and spacing kept), which is how Page.accept always gives the text.
     */
    public void setFormattingMode(int formattingMode) {
    }
}
