/*
 * Stand-in for com.aspose.pdf.PageCollection of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls; pages come from PDFBox.
 */
package com.aspose.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * The pages of a document, numbered from 1.
 */
public class PageCollection {

    private final PDDocument pdf;

    PageCollection(PDDocument pdf) {
        this.pdf = pdf;
    }

    public int size() {
        return pdf.getNumberOfPages();
    }

    /**
     * @param index page number, 1-based
     */
    public Page get_Item(int index) {
        return new Page(pdf, index);
    }
}
