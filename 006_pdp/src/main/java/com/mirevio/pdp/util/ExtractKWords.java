package com.mirevio.pdp.util;

public class ExtractKWords {

	/**
	 * extract key words in extract files
	 * 
	 * @param path
	 *            extract txt file
	 * @param extractRule
	 *            extract rule
	 * @return key words
	 */
	public static String extratorKeyWord(String path, ExtractRule extractRule) {
		
		// Same rule format as author extraction: "@@"-separated begin and end regexes, and a
		// numeric MaxLine.
		String[] patternFindEnd = extractRule.getEndWords().split("@@");
		String[] patternArray = extractRule.getBegWords().split("@@");
		
        return ExtractAuthor.extractContent(path, patternArray, patternFindEnd,
					Integer.valueOf(extractRule.getMaxLine()));	
	}
}
