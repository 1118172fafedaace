package com.mirevio.pdp.util;

import com.aspose.pdf.Document;
import com.aspose.pdf.PageCollection;
import com.aspose.pdf.Rectangle;
import com.aspose.pdf.TextAbsorber;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 基于Aspose从pdf首页标题之后抽取作者
 */
public class PdfAuthorExtractorAsposeImpl extends PdfRangeTextAnstractExtractor<Rectangle, Document>{
	
	/**
	 * extract pdf document's  author 
	 * @param pdfDocument pdf document
	 * @param pdfTitle pdf's title
	 * @return author set
	 */
	public Set<String> extractAuthor(Document pdfDocument, String pdfTitle) {
		// Only text inside the top 360 units of page 1 is read.
		Rectangle tangle = createRectangle(pdfDocument);
		TextAbsorber absorber = new TextAbsorber();
		absorber.getExtractionOptions().setFormattingMode(0);
		absorber.getTextSearchOptions().setRectangle(tangle);
		pdfDocument.getPages().get_Item(1).accept(absorber);
		String extractedText = absorber.getText();
		String mergedText ;
		// On pass i the first i line breaks are removed, so lines 1 to i+1 form the candidate
		// title line, from the first line alone (i = 0) up to 11 lines, with whitespace ignored.
		for(int i = 0; i < 11; i++) {
			mergedText = StringUtils.replace(extractedText.trim(), "\r\n", "", i);
			String subStr = "";
			if(mergedText.indexOf("\r\n") >0) {
				subStr = mergedText.substring(0, mergedText.indexOf("\r\n"));
				subStr = subStr.replaceAll("\\s*", "");
			}else{
				subStr = mergedText.replaceAll("\\s*", "");
			}
			if(subStr.contains(pdfTitle)){
				String authorStr = "";
				String author = "";
				if(mergedText.indexOf("\r\n") >0) {
					authorStr = mergedText.substring(mergedText.indexOf("\r\n")).trim();
					if(authorStr.indexOf("\r\n") >0) {
						author = authorStr.substring(0, authorStr.indexOf("\r\n"));
					}else{
						author = authorStr.trim();
					}
				}
				if(!StringUtils.isEmpty(author.trim())) {
					return formatAuthor(author);
				}
			}
		}
		// Null when none of the 11 passes yields a non-blank author line.
		return null;
	}
	
	
	/**
	 * extract pdf document's  author without formatting
	 * @param pdfDocument pdf document
	 * @param pdfTitle pdf's title
	 * @return author string
	 */
	public String extractAuthorNoFormat(Document pdfDocument, String pdfTitle) {
		// Same search as extractAuthor, but returns the raw line without splitting or filtering.
		Rectangle tangle = createRectangle(pdfDocument);
		TextAbsorber absorber = new TextAbsorber();
		absorber.getExtractionOptions().setFormattingMode(0);
		absorber.getTextSearchOptions().setRectangle(tangle);
		pdfDocument.getPages().get_Item(1).accept(absorber);
		String extractedText = absorber.getText();
		String mergedText ;
		for(int i = 0; i < 11; i++) {
			mergedText = StringUtils.replace(extractedText.trim(), "\r\n", "", i);
			String subStr = "";
			if(mergedText.indexOf("\r\n") >0) {
				subStr = mergedText.substring(0, mergedText.indexOf("\r\n"));
				subStr = subStr.replaceAll("\\s*", "");
			}else{
				subStr = mergedText.replaceAll("\\s*", "");
			}
			if(subStr.contains(pdfTitle)){
				String authorStr = "";
				String author = "";
				if(mergedText.indexOf("\r\n") >0) {
					authorStr = mergedText.substring(mergedText.indexOf("\r\n")).trim();
					if(authorStr.indexOf("\r\n") >0) {
						author = authorStr.substring(0, authorStr.indexOf("\r\n"));
					}else{
						author = authorStr.trim();
					}
				}
				if(!StringUtils.isEmpty(author.trim())) {
					return author;
				}
			}
		}
		return null;
	}

	@Override
	protected Rectangle createRectangle(Document pdfDocument) {
		PageCollection pageCol = pdfDocument.getPages();
		if(null == pageCol  || 0 == pageCol.size()) {
			System.out.println("pdf文档【" + pdfDocument.getFileName() + "】没有提出相关页码信息");
			// A document with no pages gives null instead of a rectangle.
			return null;
		}
		double height = pageCol.get_Item(1).getRect().getHeight();
		double width = pageCol.get_Item(1).getRect().getWidth();
		// A page 842 high gives y from 482 to 842.
		Rectangle tangle = new Rectangle(0.0,height, width, height - 360);
		return tangle;
	}

}
