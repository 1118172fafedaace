/*
 * Stand-in for com.aspose.pdf.Page of Aspose.PDF for Java, which no reachable registry serves.
 * Only the members this project calls; text, text positions and font sizes come from PDFBox's PDFTextStripper.
 */
package com.aspose.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * One page of a document.
 */
public class Page {

    private final PDDocument pdf;

    /** 1-based */
    private final int number;

    Page(PDDocument pdf, int number) {
        this.pdf = pdf;
        this.number = number;
    }

    /**
     * The page box in points, origin bottom-left.
     */
    public Rectangle getRect() {
        PDRectangle box = pdf.getPage(number - 1).getCropBox();
        return new Rectangle(0, 0, box.getWidth(), box.getHeight());
    }

    /**
     * Reads the page text inside the absorber's rectangle (whole page without one) in reading order, lines
     * separated by "\r\n".
     */
    public void accept(TextAbsorber absorber) {
        absorber.text = strip(absorber.getTextSearchOptions().rectangle, null);
    }

    /**
     * Collects the text runs of one font size inside the absorber's rectangle, in reading order.
     */
    public void accept(TextFragmentAbsorber absorber) {
        List<TextFragment> fragments = new ArrayList<>();
        strip(absorber.textSearchOptions.rectangle, fragments);
        absorber.fragments = new TextFragmentCollection(fragments);
    }

    private String strip(final Rectangle area, final List<TextFragment> fragments) {
        final float top = pdf.getPage(number - 1).getCropBox().getHeight();
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                @Override
                protected void processTextPosition(TextPosition text) {
                    if (area == null || area.contains(text.getXDirAdj(), top - text.getYDirAdj())) {
                        super.processTextPosition(text);
                    }
                }

                @Override
                protected void writeString(String text, List<TextPosition> positions) throws IOException {
                    if (fragments != null) {
                        StringBuilder run = new StringBuilder();
                        float size = -1;
                        for (TextPosition position : positions) {
                            if (position.getFontSizeInPt() != size && run.length() > 0) {
                                fragments.add(new TextFragment(run.toString(), size));
                                run.setLength(0);
                            }
                            size = position.getFontSizeInPt();
                            run.append(position.getUnicode());
                        }
                        if (run.length() > 0) {
                            fragments.add(new TextFragment(run.toString(), size));
                        }
                    }
                    super.writeString(text, positions);
                }
            };
            stripper.setSortByPosition(true);
            stripper.setLineSeparator("\r\n");
            stripper.setStartPage(number);
            stripper.setEndPage(number);
            return stripper.getText(pdf);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read page " + number, e);
        }
    }
}
