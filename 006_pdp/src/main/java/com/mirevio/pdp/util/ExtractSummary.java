package com.mirevio.pdp.util;

public class ExtractSummary {
	

	/**
	 * extract summary in extract files
	 * 
	 * @param path
	 *            extract txt file
	 * @param extractRule
	 *            extract rule
	 * @return summary
	 */
	public static String extratorSummary(String path, ExtractRule extractRule) {
		
		String[] patternFindEnd = extractRule.getEndWords().split("@@");
		String[] patternArray = extractRule.getBegWords().split("@@");
		
        // Same rule format as author extraction: "@@"-separated begin and end regexes, and a
        // numeric MaxLine, which also caps the summary length in characters.
        return ExtractAuthor.extractContent(path, patternArray, patternFindEnd,
					Integer.valueOf(extractRule.getMaxLine()));	
	}


	public static void main(String[] args) {
		String path = "d:/880447.pdf";
		ExtractInfoMain ExternalExtract = new ExtractInfoMain();
		// "d:/880447.pdf" gives "d:/880447.txt", written next to the PDF.
		String p = ExternalExtract.getTxtFilename(path);
		System.out.println(path+"==="+p);
		ExtractInfoMain.parseFile(path, p);
		// the summary rule of the sample rule XML
		ExtractRule rule = new ExtractRule();
		rule.setBegWords("摘\\s*要[:：]");
		rule.setEndWords("关键词@@\\n");
		rule.setMaxLine("400");
		System.out.println("22=" + ExtractSummary.extratorSummary(p,rule));
	}
}
