/*
 * Stand-in for com.aspose.pdf.TextFragmentAbsorber of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls; Page.accept fills it through PDFBox.
 */
package com.aspose.pdf;

import java.util.Collections;

/**
 * Collects all text fragments of a page, or of an area of it.
 */
public class TextFragmentAbsorber {

    TextSearchOptions textSearchOptions = new TextSearchOptions(false);

    TextFragmentCollection fragments = new TextFragmentCollection(Collections.<TextFragment>emptyList());

    public void setTextSearchOptions(TextSearchOptions textSearchOptions) {
        this.textSearchOptions = textSearchOptions;
    }

    public TextFragmentCollection getTextFragments() {
        return fragments;
    }
}
