package com.mirevio.pdp.util;

import com.aspose.pdf.Document;
import com.aspose.pdf.License;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 基于Aspose的PDF作者抽取
 */
public class AuthorExtracterAsposeImpl {
	private PdfTitleExtractorAsposeImpl titleExtractor;
	private PdfAuthorExtractorAsposeImpl authorExtractor;
	
	static {
		// Runs once when the class loads. The licence path comes from the "licensePath" system
		// property, with a fixed default. A failing setLicense is only printed, so class loading
		// still succeeds.
		String LICPATH = System.getProperty("licensePath", "C:/Aspose.Total.Java.lic");
		License license=new License(); 
		try { 
			license.setLicense(LICPATH); 
		}catch(Exception e){ 
			e.printStackTrace(); 
		} 
		System.out.println("aspose-pdf已注册!!");
	}

	/**
	 * extract all author in extract files
	 * @param pdfPath extract author file's absolotely path
	 * @return all author set
	 */
	public Set<String> extractAuthor(String pdfPath) {
		Document doc = new Document(pdfPath);
		String title = titleExtractor.extractPDFTitle(doc);
		// Without a title there is no anchor for finding the author line, so null is returned
		// rather than an empty set. Both extractors must be set before this is called.
		if(StringUtils.isEmpty(title)) {
			doc.close();
			return null;
		}
		Set<String> authors = authorExtractor.extractAuthor(doc, title);
		doc.close();
		return authors;
	}

	/**
	 * @param titleExtractor the titleExtractor to set
	 */
	public void setTitleExtractor(PdfTitleExtractorAsposeImpl titleExtractor) {
		this.titleExtractor = titleExtractor;
	}

	/**
	 * @param authorExtractor the authorExtractor to set
	 */
	public void setAuthorExtractor(PdfAuthorExtractorAsposeImpl authorExtractor) {
		this.authorExtractor = authorExtractor;
	}
	
}
