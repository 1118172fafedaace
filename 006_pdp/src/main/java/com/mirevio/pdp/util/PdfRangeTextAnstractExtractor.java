/*
 * Base for extractors that read text from one region of a PDF page, with the region built by the
 * subclass in createRectangle. formatAuthor turns one raw author line into a set of names, or null
 * when the line looks unlike an author list.
 */
package com.mirevio.pdp.util;

import com.mirevio.pdp.util2.FormatTextUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 按页面区域抽取文本的基类
 *
 * @param <T> 区域类型
 * @param <K> 文档类型
 */
public abstract class PdfRangeTextAnstractExtractor<T, K> {
	
	/**
	 * create range text
	 * @param t type
	 * @return t's range rectangle
	 */
	protected abstract T createRectangle(K t);
	
	/**
	 * formatAuthor
	 * @param author authors
	 * @return authorSet
	 */
	protected Set<String> formatAuthor(String author) {
		Set<String> authorSet = new HashSet<String>();
		String[] authors = null;
		//只保留全角句点之前的部分
		if (author.contains("．")) {
			author = author.substring(0, author.indexOf("．"));
		}
		
		// Lines whose default-charset bytes outnumber their characters get full-to-half-width
		// conversion. A U+FFFD split made here survives only if no later separator check replaces
		// it.
		if(author.getBytes().length > author.length() && author.getBytes().length != author.length()) {
			if(author.contains("\ufffd")) {
				authors = author.split("\ufffd");
			}
			author = FormatTextUtil.full2HalfChange(author);	
		}else if(author.getBytes().length == author.length() * 2){
			if(author.contains("\ufffd")) {
				authors = author.split("\ufffd");
			}
			author = FormatTextUtil.full2HalfChange(author);	
		}else if(author.contains("\ufffd")) {
			authors = author.split("\ufffd");
		}
		
		author = FormatTextUtil.stripSpecial(author.replaceAll("\\d*", ""));
		author = author.replaceAll("\\([\\S\\s]*?\\)", "");
		author = author.replaceAll("（[\\S\\s]*?）", "");
		
		// Separators are tried in order: ASCII comma, full-width comma, then U+FFFD. Parts have
		// whitespace removed, any part over 5 characters rejects the line, and parts under 2
		// characters are dropped, so "张三,李四,王" gives {张三, 李四}.
		if(author.contains(",")) {
			authors = author.split(",");
		}else if(author.contains("，")) {
			authors = author.split("，");
		} else if(author.contains("\ufffd")) {
			authors = author.split("\ufffd");
		}
		
		if(authors != null && authors.length > 1) {
			for (String str : authors) {
				str = str.replaceAll("\\s*", "");
				if(str.length() > 5) {
					return null;
				}
				
				if(str.length() >= 2) {
					authorSet.add(str);
				}
			}
			
			return authorSet;
		}
		// Otherwise whitespace tokens are used. More than 6 tokens, or any token over 5
		// characters, gives null. Single characters are buffered and joined once three collect, so
		// "张 三 丰 李四" gives {张三丰, 李四}.
		String[] strs = author.split("\\s+");
		
		//作者大于6人直接过滤，避免作者去除不尽
		if(strs.length > 6) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < strs.length; i++) {
			String str = strs[i];
			//作者长度大于5的视为非作者类型的dc，直接过滤
			if(str.length() > 5) {
				return null;
			}
			if(str.length() > 1) {
				authorSet.add(str.replaceAll("\\s*", ""));
			} else {
				sb.append(str.replaceAll("\\s*", ""));
				if(sb.length() > 2) {
					if(sb.toString().length() > 5) {
						return null;
					}
					authorSet.add(sb.toString());
					sb =  new StringBuffer();
				}
			}
		}
		
		// A leftover pair such as "张 三" becomes "张三", while a lone character is dropped.
		if(sb.length() > 1) {
			if(sb.toString().length() > 5) {
				return null;
			}
			authorSet.add(sb.toString());
		}
		return authorSet;
	}
	
	
}
