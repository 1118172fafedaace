/*
 * Holds one rule from the parsed rule map. begWords and endWords each carry regexes joined by
 * "@@", which the extractors try in order.
 */
package com.mirevio.pdp.util;

public class ExtractRule {
	//抽取规则
	private String begWords; //开始边界
	private String endWords; //结束边界
	private String delWords; //要删除的词
	/**
	 * Read with Integer.valueOf, so it must be a decimal integer. It limits both the lines read
	 * and the characters kept.
	 */
	private String MaxLine; //最大行数

	
	
	

	
	
	
	public String getMaxLine() {
		return MaxLine;
	}
	public void setMaxLine(String maxLine) {
		MaxLine = maxLine;
	}
	public String getBegWords() {
		return begWords;
	}
	public void setBegWords(String begWords) {
		this.begWords = begWords;
	}
	public String getEndWords() {
		return endWords;
	}
	public void setEndWords(String endWords) {
		this.endWords = endWords;
	}
	public String getDelWords() {
		return delWords;
	}
	public void setDelWords(String delWords) {
		this.delWords = delWords;
	}
	@Override
	public String toString() {
		return "begWords=" + begWords + ", endWords="
				+ endWords + ", delWords=" + delWords + ", MaxLine="+MaxLine;
	}
	
	
}
