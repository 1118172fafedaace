/*
 * Stand-in for com.aspose.pdf.TextFragmentCollection of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls.
 */
package com.aspose.pdf;

import java.util.List;

/**
 * Text fragments in reading order, numbered from 1.
 */
public class TextFragmentCollection {

    private final List<TextFragment> fragments;

    TextFragmentCollection(List<TextFragment> fragments) {
        this.fragments = fragments;
    }

    public int size() {
        return fragments.size();
    }

    /**
     * @param index 1-based
     */
    public TextFragment get_Item(int index) {
        return fragments.get(index - 1);
    }
}
