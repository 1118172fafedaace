/*
 * Lists and saves the message-property entries held by ExtendedMessageProperty, with key search
 * and paging. findResourceMessageList picks the matching entries and sets the page total with
 * page.init. resourceMessageListHandler then copies one page of them into the result as key/value
 * maps.
 */
package com.mirevio.pdp.admin.biz;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.common.utils.UtilMisc;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.core.spring.ExtendedMessageProperty;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.springframework.stereotype.Service;

@Service
public class ResourceMessageBiz {

	public List<Map<String, String>> findResourceMessageList(String key,
			Pagination page) {
		List<Map<String, String>> result = Lists.newArrayList();
		// 获取到项目中的资源文件
		Map<String, String> messageMap = ExtendedMessageProperty
				.getMessageProperties();
		// tempMap is a HashMap, so substring matches are paged in its iteration order, which is
		// not sorted.
		Map<String, String> tempMap = Maps.newHashMap();
		// An exact key match returns that single entry with a total of one and ignores the page
		// offset. Otherwise every key containing the text is collected, and a blank key pages
		// through all entries.
		if (!StringUtil.isTrimEmpty(key)) {
			key = key.trim();
			if (!messageMap.containsKey(key)) {
				for (Iterator<Entry<String, String>> it = messageMap.entrySet()
						.iterator(); it.hasNext();) {
					Entry<String, String> e = it.next();
					if (e.getKey().indexOf(key) != -1) {
						tempMap.put(e.getKey(), e.getValue());
					}
				}
				page.init(tempMap.size(), page.getPageSize());
				resourceMessageListHandler(result, tempMap, page);
				return result;
			} else {
				page.init(1, page.getPageSize());
				result.add(UtilMisc.toMap("key", key, "value",
						messageMap.get(key)));
			}
		} else {
			page.init(messageMap.size(), page.getPageSize());
			resourceMessageListHandler(result, messageMap, page);
		}
		return result;
	}

	public void resourceMessageListHandler(List<Map<String, String>> list,
			Map<String, String> messageMap, Pagination page) {
		// beforeStep counts the entries seen and step counts the entries taken. With firstResult
		// 20 and pageSize 10, entries 21 to 30 are copied and the rest are skipped, though the
		// loop still walks the whole map.
		int beforeStep = 0;
		int step = 0;
		for (Iterator<Entry<String, String>> it = messageMap.entrySet()
				.iterator(); it.hasNext();) {
			Entry<String, String> e = it.next();
			beforeStep++;
			if (beforeStep > page.getFirstResult()
					&& step < page.getPageSize()) {
				list.add(UtilMisc.toMap("key", e.getKey(), "value", e.getValue()));
				step++;
			}
		}
	}

	public void saveResourceMessageMap(Map<String, String> map)
			throws IOException {
		// Writes the given key/value pairs through ExtendedMessageProperty; an IOException from it
		// reaches the caller.
		ExtendedMessageProperty.putValue(map);

	}
}
