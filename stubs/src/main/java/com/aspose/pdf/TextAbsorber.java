/*
 * Stand-in for com.aspose.pdf.TextAbsorber of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls; Page.accept fills it through PDFBox.
 */
package com.aspose.pdf;

/**
 * Takes the text of a page, or of an area of it.
 */
public class TextAbsorber {

    private final TextExtractionOptions extractionOptions = new TextExtractionOptions();

    private final TextSearchOptions textSearchOptions = new TextSearchOptions(false);

    String text = "";

    public TextExtractionOptions getExtractionOptions() {
        return extractionOptions;
    }

    public TextSearchOptions getTextSearchOptions() {
        return textSearchOptions;
    }

    public String getText() {
        return text;
    }
}
