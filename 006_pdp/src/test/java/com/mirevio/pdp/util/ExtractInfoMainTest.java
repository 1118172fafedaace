/*
 * Tests document information extraction end to end and piece by piece. Fixtures go into a
 * temporary folder: pdf() draws one A4 page with PDFBox, one line per string with one line larger,
 * and docx() writes one POI paragraph per string. The end-to-end tests run ExtractInfoMain with
 * the sample rule and check author, keyword and summary plus the intermediate file left beside the
 * input. The Aspose-based tests check title and author detection from font size and layout, and
 * that the pdf is released afterwards.
 */
package com.mirevio.pdp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aspose.pdf.Document;
import com.mirevio.pdp.util2.OfficeConverter;

public class ExtractInfoMainTest {

    private static final String TITLE = "Deep Learning for Text Classification";
    private static final String AUTHORS = "Li Lei, Wu Di";
    private static final String SUMMARY = "This paper classifies short texts with a deep network.";
    private static final String KEYWORDS = "deep learning; text classification";
    /**
     * Drawn by pdf() with titleLine 0, the title is the only 18 pt line, followed by authors,
     * affiliation, abstract and keywords.
     */
    private static final String[] PAPER = {TITLE, AUTHORS, "Peking University, Beijing 100871",
        "Abstract: " + SUMMARY, "Keywords: " + KEYWORDS};

    /** the shipped sample rule: Chinese and English begin words, author found by layout */
    private static final String RULE = new File("example/rule.xml").getAbsolutePath();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** a dot in the directory name: the txt is named at the file's last dot */
    private File dir;

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("v1.2");
    }

    @Test
    public void extractsAuthorKeywordsAndSummaryFromPdf() throws Exception {
        Map<String, String> info = new ExtractInfoMain().extractInfo(pdf("paper.pdf", 0, PAPER), RULE);
        assertPaper(info);
        // The intermediate text file is left in the input's folder.
        assertTrue(new File(dir, "paper.txt").isFile());
    }

    @Test
    public void extractsAuthorKeywordsAndSummaryFromDocx() throws Exception {
        // Chinese text needs a CJK font in the conversion
        Map<String, String> info = new ExtractInfoMain().extractInfo(docx("cn.docx", "基于深度学习的文本分类",
                "作者：张三，李四", "北京大学", "摘要：本文用深度网络对短文本分类。", "关键词：深度学习；文本分类"), RULE);
        assertEquals("张三，李四", info.get("author"));
        assertEquals("深度学习；文本分类", info.get("keyword"));
        assertEquals("本文用深度网络对短文本分类。", info.get("summary"));
        // The docx is first converted to a pdf with the same base name in the same folder.
        assertTrue(new File(dir, "cn.pdf").isFile());
    }

    @Test
    public void setFileConvertsTheWordFileItNames() throws Exception {
        // The asserted result is s.pdf, named after the file given to setFile, not the x.pdf given
        // to the constructor.
        OfficeConverter converter = new OfficeConverter(dir + "/x.pdf", dir + "/");
        converter.setFile(docx("s.docx", PAPER));
        assertEquals(dir + "/s.pdf", converter.doc2pdfpublic());
        assertTrue(new File(dir, "s.pdf").isFile());
    }

    @Test
    public void summaryDemoRuns() throws Exception {
        // the demo's d:/880447.pdf is missing here: its txt is written empty, relative to the module
        File drive = new File("d:");
        try {
            ExtractSummary.main(new String[0]);
        } finally {
            // The txt is deleted before its folder because File.delete removes only empty
            // directories.
            new File(drive, "880447.txt").delete();
            drive.delete();
        }
    }

    private String docx(String name, String... lines) throws Exception {
        File docx = new File(dir, name);
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            for (String line : lines) {
                doc.createParagraph().createRun().setText(line);
            }
            doc.write(out);
        }
        return docx.getPath();
    }

    @Test
    public void missingFileOrRuleGivesNullWithMessage() throws Exception {
        String pdf = pdf("paper.pdf", 0, PAPER);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Console output is captured as UTF-8 so the Chinese messages below can be compared as
        // strings.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // Four failure cases, each returning null: a missing document, a missing rule file, a
            // null rule path and a rule file whose root element holds no rules.
            assertNull(new ExtractInfoMain().extractInfo(dir + "/none.pdf", RULE));
            assertNull(new ExtractInfoMain().extractInfo(pdf, dir + "/none.xml"));
            assertNull(new ExtractInfoMain().extractInfo(pdf, null));
            File empty = new File(dir, "empty.xml");
            Files.write(empty.toPath(), "<extractRule/>".getBytes(StandardCharsets.UTF_8));
            assertNull(new ExtractInfoMain().extractInfo(pdf, empty.getPath()));
        } finally {
            System.setOut(stdout);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("需要抽取的文件不存在：filePath=" + dir + "/none.pdf"));
        assertTrue(text, text.contains("xml规则文件不存在：xmlpath=" + dir + "/none.xml"));
        assertTrue(text, text.contains("规则不能为空，请检查xml规则文件"));
        // For a null rule path both arguments are printed, with the null shown as the text null.
        assertTrue(text, text.contains("参数不能为空：filePath=" + pdf + ",xmlpath=null"));
    }

    @Test
    public void titleByFontSizeAndAuthorLineAfterIt() throws Exception {
        PdfTitleExtractorAsposeImpl titles = new PdfTitleExtractorAsposeImpl();
        PdfAuthorExtractorAsposeImpl authors = new PdfAuthorExtractorAsposeImpl();
        // title on the first line of the band
        Document doc = new Document(pdf("a.pdf", 0, PAPER));
        String title = titles.extractPDFTitle(doc);
        // extractAuthor returns the names as a set with spaces removed, so Li Lei becomes LiLei.
        assertEquals(new HashSet<>(Arrays.asList("LiLei", "WuDi")), authors.extractAuthor(doc, title));
        doc.close();
        // a smaller header above the title, the author line last in the band
        doc = new Document(pdf("b.pdf", 1, "Journal of Texts 2013 No. 2", TITLE, AUTHORS));
        title = titles.extractPDFTitle(doc);
        assertEquals("DeepLearningforTextClassification", title);
        // extractAuthorNoFormat returns the author line as drawn, spaces and comma kept.
        assertEquals(AUTHORS, authors.extractAuthorNoFormat(doc, title));
        doc.close();
    }

    @Test
    public void authorExtracterClosesThePdfWithOrWithoutTitle() throws Exception {
        AuthorExtracterAsposeImpl extracter = new AuthorExtracterAsposeImpl();
        extracter.setTitleExtractor(new PdfTitleExtractorAsposeImpl());
        extracter.setAuthorExtractor(new PdfAuthorExtractorAsposeImpl());
        String pdf = pdf("d.pdf", 0, PAPER);
        // After extraction this process must hold no descriptor on the pdf, whether or not a title
        // was found.
        assertEquals(new HashSet<>(Arrays.asList("LiLei", "WuDi")), extracter.extractAuthor(pdf));
        assertEquals(0, openHandles(pdf));
        // A pdf with no lines has no title, so no author set is returned.
        pdf = pdf("blank.pdf", 0);
        assertNull(extracter.extractAuthor(pdf));
        assertEquals(0, openHandles(pdf));
    }

    /** this process's open descriptors on the file */
    private static long openHandles(String file) throws Exception {
        // The path is canonical because each /proc/self/fd entry links to the open file's resolved
        // path; this check needs /proc, as on Linux.
        Path path = new File(file).getCanonicalFile().toPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (Exception e) {
                    // A descriptor can close between listing and reading its link, including the
                    // one Files.list itself holds, so unreadable entries count as no match.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void authorFromUtf8TxtLosesMarksDigitsAndAffiliation() throws Exception {
        File txt = new File(dir, "c.txt");
        // The author line mixes a digit, * and † marks and a full-width bracketed affiliation; the
        // expected result keeps only the names and the comma.
        Files.write(txt.toPath(), "作者：张三1*（北京大学）, 李四†\n摘要：略\n".getBytes(StandardCharsets.UTF_8));
        ExtractRule rule = new ExtractRule();
        rule.setBegWords("作者[:：]");
        rule.setEndWords("\\n");
        rule.setMaxLine("30");
        // Only c.txt is written; the c.pdf path passed with it names no file.
        assertEquals("张三, 李四", ExtractAuthor.extractAuthor(dir + "/c.pdf", txt.getPath(), rule));
    }

    private static void assertPaper(Map<String, String> info) {
        assertEquals(AUTHORS, info.get("author"));
        assertEquals(KEYWORDS, info.get("keyword"));
        assertEquals(SUMMARY, info.get("summary"));
    }

    /** One A4 page, a line each, the line at titleLine in 18 pt, the others in 10 pt. */
    private String pdf(String name, int titleLine, String... lines) throws Exception {
        File file = new File(dir, name);
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            pdf.addPage(page);
            try (PDPageContentStream out = new PDPageContentStream(pdf, page)) {
                for (int i = 0; i < lines.length; i++) {
                    out.beginText();
                    // The standard Helvetica font cannot encode Chinese characters, so this helper
                    // is only given Latin text.
                    out.setFont(PDType1Font.HELVETICA, i == titleLine ? 18 : 10);
                    out.newLineAtOffset(60, 780 - 24 * i);
                    out.showText(lines[i]);
                    out.endText();
                }
            }
            pdf.save(file);
        }
        return file.getPath();
    }
}
