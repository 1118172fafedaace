/*
 * Stand-in for com.aspose.pdf.Document of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls; the PDF is read with PDFBox.
 */
package com.aspose.pdf;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * An opened PDF file.
 */
public class Document {

    private final String fileName;

    private final PDDocument pdf;

    /**
     * Opens the PDF; a missing or unreadable file gives an unchecked exception.
     */
    public Document(String fileName) {
        this.fileName = fileName;
        try {
            this.pdf = PDDocument.load(new File(fileName));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open PDF " + fileName, e);
        }
    }

    public PageCollection getPages() {
        return new PageCollection(pdf);
    }

    public String getFileName() {
        return fileName;
    }

    public void close() {
        try {
            pdf.close();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot close PDF " + fileName, e);
        }
    }
}
