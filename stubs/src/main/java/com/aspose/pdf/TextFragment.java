/*
 * Stand-in for com.aspose.pdf.TextFragment of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls.
 */
package com.aspose.pdf;

/**
 * A run of text in one font size.
 */
public class TextFragment {

    private final String text;

    private final TextFragmentState textState;

    TextFragment(String text, float fontSize) {
        this.text = text;
        this.textState = new TextFragmentState(fontSize);
    }

    public String getText() {
        return text;
    }

    public TextFragmentState getTextState() {
        return textState;
    }
}
