/*
 * Reads an XML rule file into a map of ExtractRule objects keyed by the AUTH, KEYWORD and SUMMARY
 * values. analysisXML walks the root's ruleTask children. When a ruleTask's Name attribute equals
 * one of those keys, its rule children go to createExtractRule, which fills one ExtractRule from
 * each rule's attributes according to its ruleType. Both methods are static and keep no state
 * between calls.
 */
package com.mirevio.pdp.util2;

import com.mirevio.pdp.util.ExtractRule;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 解析xml,并提取相关数据
 */
public class AnalysisXML {
	
	/**
	 * ruleTask
	 */
	private static final String RULETASK = "ruleTask";
	
	/**
	 * Name
	 */
	private static final String NAME = "Name";
	
	/**
	 * rule
	 */
	private static final String RULE = "rule";
	
	/**
	 * 作者
	 */
	public static final String AUTH = "author";
	
	/**
	 * 关键词
	 */
	public static final String KEYWORD = "keyword";
	
	/**
	 * 摘要
	 */
	public static final String SUMMARY = "summary";
	
	/**
	 * 分割符号
	 */
	public static final String SPLIT = "@@";
	
	/**
	 * 特殊字符串删除
	 */
	private static final String FORMAT_DELETEWORD = "FORMAT-DELETEWORD";
	
	/**
	 * 首尾关键词
	 */
	private static final String REG_BEGINEND = "REG-BEGINEND";
	
	/**
	 * 标题定位
	 */
	private static final String POSITION_TITLE = "POSITION-TITLE";
	
	/**
	 * ruleType
	 */
	private static final String RULETYPE = "ruleType";
	
	/**
	 * begWords
	 */
	private static final String BEGWORDS = "begWords";

	/**
	 * endWords
	 */
	private static final String ENDWORDS = "endWords";

	/**
	 * MaxLine
	 */
	private static final String MAXLINE = "MaxLine";

	/**
	 * keyWords
	 */
	private static final String DELWORDS = "keyWords";
	
	/**
	 * xml 解析方法
	 * 
	 * @param xmlPath
	 * @return Map<String,Object>
	 */
	public static Map<String, Object> analysisXML(String xmlPath) {
		//如果 xml路径为空
		if (xmlPath == null || xmlPath.trim().length() == 0){
			System.out.println("输入参数为空："+xmlPath);
			// A null or blank path returns null, while a parse failure below still returns a map,
			// so callers must handle both results.
			return null;
		}
			
		SAXReader reader = new SAXReader();		
		Map<String, Object> ruleMap = new HashMap<String, Object>();
		try {
			//禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			//读
			Document document = reader.read(new File(xmlPath));
			//根Element
			Element root = document.getRootElement();
			//ruleTask
			List<Element> ruleTask = root.elements(RULETASK); 
			Iterator iter = ruleTask.listIterator();
			//循环 ruleTask 
			while (iter.hasNext()) {
				//a ruleTask element
				Element e = (Element) iter.next();
				//获取子节点 rule
				//如果 name 是 author
				if (AUTH.equals(e.attributeValue(NAME))) {
					// A later ruleTask with the same Name replaces the earlier map entry, and a
					// Name that matches none of the three keys is ignored.
					ruleMap.put(AUTH, createExtractRule(e.elements(RULE)));
					continue;
				}else if (KEYWORD.equals(e.attributeValue(NAME))) {
					//如果 是关键词
					ruleMap.put(KEYWORD, createExtractRule(e.elements(RULE)));
					continue;
				}else if (SUMMARY.equals(e.attributeValue(NAME))) {
					//如果 是摘要
					ruleMap.put(SUMMARY, createExtractRule(e.elements(RULE)));
				}
			}

		} catch (Exception e) {
			// The exception is only logged. The map is still returned and holds whatever ruleTasks
			// were stored before the failure, possibly none.
			System.out.println("解析xml文件出错："+e);
			e.printStackTrace();
		}

		return ruleMap;

	}

	/**
	 * 创建 ExtractRule 对象
	 * 
	 * @param rule
	 * @return ExtractRule
	 */
	private static ExtractRule createExtractRule(List<Element> rule) {		
		ExtractRule extractRule = new ExtractRule();		
		ListIterator<Element> rIter = rule.listIterator();		
		//遍历 rule 元素
		while (rIter.hasNext()) {
			//a rule 元素
			Element eRule = rIter.next();			
			//如果是首尾关键词
			if (REG_BEGINEND.equals(eRule.attributeValue(RULETYPE))) {				
				// For REG-BEGINEND the begWords, endWords and MaxLine attributes are copied. dom4j
				// returns null for a missing attribute, so null reaches the setter.
				extractRule.setBegWords(eRule.attributeValue(BEGWORDS));
				extractRule.setEndWords(eRule.attributeValue(ENDWORDS));
				extractRule.setMaxLine(eRule.attributeValue(MAXLINE));				
				continue;
			}else if (FORMAT_DELETEWORD.equals(eRule.attributeValue(RULETYPE))) {				
				//如果是格式删除
				extractRule.setDelWords(eRule.attributeValue(DELWORDS));
				continue;
			}	
			
			//如果是 POSITION_TITLE，暂不处理
			if (POSITION_TITLE.equals(eRule.attributeValue(RULETYPE))) {
			}
			
		}
		
		// A rule of type POSITION-TITLE or of any unknown ruleType leaves the object unchanged.
		// With no rule children, a freshly constructed ExtractRule is returned.
		return extractRule;
		
	}
}
