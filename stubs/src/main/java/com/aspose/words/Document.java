/*
 * Stand-in for com.aspose.words.Document of Aspose.Words for Java, which no reachable registry serves.
 * Only the members this project calls: the paragraphs of a .doc (POI HWPF), .docx (POI XWPF) or .rtf (JDK)
 * file are written out as a PDF with PDFBox, the first paragraph in the largest font.
 */
package com.aspose.words;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

/**
 * A Word document.
 */
public class Document {

    /** TrueType fonts looked for, in order: each character is set in the first found that has its glyph. */
    private static final String[] FONTS = {
        "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
        "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf"};

    private static final float MARGIN = 56;

    private static final float TITLE_SIZE = 18;

    private static final float TEXT_SIZE = 10.5f;

    private final List<String> paragraphs = new ArrayList<>();

    public Document(String fileName) throws Exception {
        String name = fileName.toLowerCase();
        List<String> texts;
        try (InputStream in = new FileInputStream(fileName)) {
            if (name.endsWith(".docx")) {
                texts = new ArrayList<>();
                for (XWPFParagraph paragraph : new XWPFDocument(in).getParagraphs()) {
                    texts.add(paragraph.getText());
                }
            } else if (name.endsWith(".rtf")) {
                DefaultStyledDocument rtf = new DefaultStyledDocument();
                new RTFEditorKit().read(in, rtf, 0);
                texts = Arrays.asList(rtf.getText(0, rtf.getLength()).split("\n"));
            } else {
                texts = Arrays.asList(new WordExtractor(in).getParagraphText());
            }
        }
        for (String text : texts) {
            for (String line : text.split("[\\r\\n\\u000b\\f]+")) {
                line = line.replaceAll("\\p{Cntrl}", " ").trim();
                if (line.length() > 0) {
                    paragraphs.add(line);
                }
            }
        }
    }

    /**
     * Writes the document as a PDF (A4 pages), wrapping long paragraphs.
     */
    public void save(String fileName) throws Exception {
        try (PDDocument pdf = new PDDocument()) {
            Fonts fonts = new Fonts(pdf);
            PDPageContentStream out = null;
            float y = 0;
            for (int i = 0; i < paragraphs.size(); i++) {
                float size = i == 0 ? TITLE_SIZE : TEXT_SIZE;
                for (String line : wrap(fonts, size, paragraphs.get(i))) {
                    y -= size * 1.5f;
                    if (out == null || y < MARGIN) {
                        if (out != null) {
                            out.close();
                        }
                        PDPage page = new PDPage(PDRectangle.A4);
                        pdf.addPage(page);
                        out = new PDPageContentStream(pdf, page);
                        y = page.getMediaBox().getHeight() - MARGIN - size * 1.5f;
                    }
                    out.beginText();
                    out.newLineAtOffset(MARGIN, y);
                    fonts.show(out, size, line);
                    out.endText();
                }
            }
            if (out != null) {
                out.close();
            } else {
                pdf.addPage(new PDPage(PDRectangle.A4));
            }
            pdf.save(new File(fileName));
        }
    }

    private static List<String> wrap(Fonts fonts, float size, String text) throws IOException {
        List<String> lines = new ArrayList<>();
        float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            line.appendCodePoint(text.codePointAt(i));
            if (fonts.show(null, size, line.toString()) > width) {
                int cut = line.lastIndexOf(" ");
                cut = cut > 0 ? cut : line.length() - Character.charCount(text.codePointAt(i));
                lines.add(line.substring(0, cut));
                line.delete(0, cut);
                while (line.length() > 0 && line.charAt(0) == ' ') {
                    line.deleteCharAt(0);
                }
            }
        }
        lines.add(line.toString());
        return lines;
    }

    /**
     * The fonts of FONTS found on this machine, loaded into the PDF when first used; Helvetica for a character none
     * of them has.
     */
    private static class Fonts {

        private final PDDocument pdf;

        private final Map<File, Font> glyphs = new LinkedHashMap<>();

        private final Map<File, PDFont> loaded = new HashMap<>();

        Fonts(PDDocument pdf) throws Exception {
            this.pdf = pdf;
            for (String path : FONTS) {
                File file = new File(path);
                if (file.isFile()) {
                    glyphs.put(file, Font.createFont(Font.TRUETYPE_FONT, file));
                }
            }
        }

        private PDFont font(int codePoint) throws IOException {
            for (Map.Entry<File, Font> entry : glyphs.entrySet()) {
                if (entry.getValue().canDisplay(codePoint)) {
                    PDFont font = loaded.get(entry.getKey());
                    if (font == null) {
                        font = PDType0Font.load(pdf, entry.getKey());
                        loaded.put(entry.getKey(), font);
                    }
                    return font;
                }
            }
            return PDType1Font.HELVETICA;
        }

        /**
         * Shows the text in runs of one font (only measures it when out is null); returns its width.
         */
        float show(PDPageContentStream out, float size, String text) throws IOException {
            float width = 0;
            int start = 0;
            while (start < text.length()) {
                PDFont font = font(text.codePointAt(start));
                int end = text.offsetByCodePoints(start, 1);
                while (end < text.length() && font(text.codePointAt(end)) == font) {
                    end = text.offsetByCodePoints(end, 1);
                }
                String run = text.substring(start, end);
                width += font.getStringWidth(run) / 1000 * size;
                if (out != null) {
                    out.setFont(font, size);
                    out.showText(run);
                }
                start = end;
            }
            return width;
        }
    }
}
