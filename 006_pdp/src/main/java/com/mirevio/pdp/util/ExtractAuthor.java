/*
 * Finds text between start and end regexes in a UTF-8 text file to build an author string. If that
 * yields blank text, it falls back to the line after the title on the PDF's first page, read with
 * Aspose. The result then goes through FormatTextUtil.stripSpecial and loses digits, full-width
 * parenthesized parts, U+FFFD and "○". The keyword and summary extractors also use extractContent
 * and findEndIndex.
 */
package com.mirevio.pdp.util;

import com.aspose.pdf.Document;
import com.mirevio.pdp.util2.FormatTextUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractAuthor {


	/**
	 * extractContent splits the read text into sections on this marker, and each section
	 * contributes at most one match.
	 */
	public static final String PROCESS_CONTENT_SPLIT_FLAG ="@@===@@";

	private AuthorExtracterAsposeImpl AuthorEAspose;


	public static String extractAuthor(String path,String txtPath, ExtractRule extractRule) {
		
		
		String[] patternFindEnd = extractRule.getEndWords().split("@@");
		String[] patternArray = extractRule.getBegWords().split("@@");
		
		String author ="" ;

		if (patternFindEnd != null && patternArray != null)
			author = extractContent(txtPath, patternArray, patternFindEnd,
					Integer.valueOf(extractRule.getMaxLine()));
		
		//从txt中没有抽到时，从pdf文件中获取作者
		if(author==null||author.trim().length()==0)
		   author = extractAuthorInfo(path);
		
		// Null only when the PDF has no title or no non-blank line after it.
		if(author==null) return "";
		
		
		
		//将字符串进行格式化之后，再次清理数字和（）中的内容，还有其他的多余的字符；
		author = FormatTextUtil.stripSpecial(author.replaceAll("\\d*", ""));
		author = author.replaceAll("（[\\S\\s]*?）", "");
		author = author.replaceAll("\ufffd", "");
		author = author.replaceAll("○", "");
		
		
		return author;
	}
	
	/**
	 * 根据pdf的标题定位并抽取其后的作者行（不做格式化）
	 * @param filePath pdf文件路径
	 * @return 作者字符串，取不到标题时返回null
	 */
	private static String extractAuthorInfo(String filePath){
		PdfTitleExtractorAsposeImpl titleExtractor = new PdfTitleExtractorAsposeImpl();
		PdfAuthorExtractorAsposeImpl authorExtractor = new PdfAuthorExtractorAsposeImpl(); 
		Document doc = new Document(filePath);
		String title= titleExtractor.extractPDFTitle(doc);
		if(title== null || title.trim().length()==0) {
			doc.close();
			return null;
		}
		String author = authorExtractor.extractAuthorNoFormat(doc, title);
		doc.close();
		
		return author;
		}
		
	



	/**
	 * Reads up to defalLength + 1 lines, because the count is tested after appending, so 400 gives
	 * 401. In each section, the first start pattern in array order that matches selects the text
	 * after it. That text is cut at findEndIndex, trimmed of ASCII and ideographic spaces, and
	 * joined to the other pieces with one space.
	 */
	public static String extractContent(String path, String[] patternArrayStart,
			String[] patternFindEnd,  int defalLength){

		
		
		BufferedReader newReader = null; // 带缓冲的读取器，提高处理性能
		StringBuffer sb = new StringBuffer();
		StringBuffer sbext = new StringBuffer();
		try {
			newReader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));

			String temp = null;
			int maxLine=0;//已读行数，超过defalLength行后停止读取

			while ((temp = newReader.readLine()) != null) {
				sb.append(temp+"\n");
				maxLine++;
				if(maxLine>defalLength) break;
			}

			newReader.close();

			newReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String[] split = sb.toString().split(PROCESS_CONTENT_SPLIT_FLAG);
	    for (int i = 0; i < split.length; i++) {
	       for (String patternArrayStartStr:patternArrayStart) {
					
					Matcher m= Pattern.compile(patternArrayStartStr).matcher(split[i]);
					
					if (m.find()) {
						String subStr = split[i].substring(m.end());
						// With no end match, the cut falls back to defalLength characters, clipped
						// to what is left: 400 on a 120-character remainder gives 120.
						int subLength = findEndIndex(subStr,patternFindEnd,defalLength);
						subLength = subStr.length() >subLength?subLength:subStr.length();
						int endIndex = m.end()+subLength; 
						sbext.append(" "+split[i].substring(m.end(), endIndex).replaceAll("^[\\s　]*|[\\s　]*$", ""));
						break;
					}
				}
	    }
		
		return sbext.length()>0?sbext.substring(1):"";
	}

	
	/**
	 * Uses the first pattern in array order that matches anywhere, not the earliest position: end
	 * patterns "关键词" and "\\n" on "张三\n关键词" give 3, not 2.
	 */
	public static int findEndIndex(String content, String[] pattern,int defalLength) {

		int i =defalLength;
		for (int j = 0; j < pattern.length; j++) {
			Matcher m = Pattern.compile(pattern[j]).matcher(content);
			if (m.find()) {
				i = m.start();
				break;
			}
		}
		return i;
	}

}
