/*
 * Loads message properties files into one merged Properties, serves static lookups and writes
 * updates back to the matching file. Setting basenames reads each resource, keeps each file's own
 * Properties by filename and merges all keys into a static cache. Each constructor call publishes
 * itself in a static field that getMessage and putValue read, so an instance with basenames set
 * must exist before those static calls.
 */
package com.mirevio.pdp.core.spring;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.common.utils.UtilMisc;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.CollectionUtils;

/**
 * 自定义的消息文件
 */
public class ExtendedMessageProperty {

	private Logger logger = LoggerFactory.getLogger(ExtendedMessageProperty.class);

	private static final String MESSAGE_FILE_EXTENSION = "messages.properties";

	private static ExtendedMessageProperty message;

	protected Properties properties;

	/** Cache to hold the file and properties loaded per filename */
	private static Map<String, Map<File, Properties>> cacheProperties = new ConcurrentHashMap<String, Map<File, Properties>>();

	/**
	 * Merged view for getMessageProperties; reloads add or overwrite keys here but never remove
	 * keys from earlier loads.
	 */
	private static Map<String, String> cache = new ConcurrentHashMap<String, String>();

	private String fileEncoding = "UTF-8";

	/**
	 * Set the charset to use for parsing properties files. Default is UTF-8.
	 * 
	 * @see #loadProperties
	 */
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}

	/**
	 * The properties file resources to load.
	 */
	private Resource[] basenames = null;

	public ExtendedMessageProperty() {

		message = this;
	}

	/**
	 * Assigning the resources reloads them at once. A resource that cannot be read, or is not a
	 * file, fails the assignment with an IllegalArgumentException carrying the IOException.
	 */
	public void setBasenames(Resource[] basenames) {

		this.basenames = basenames;

		try {
			mergeProperties();
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	protected void mergeProperties() throws IOException {
		// Replaced on each reload, so lookups see only current resources while the cache may keep
		// older keys.
		properties = new Properties();
		loadProperties(properties);
		CollectionUtils.mergePropertiesIntoMap(properties, cache);

	}

	protected void loadProperties(Properties props) throws IOException {
		if (basenames != null) {
			for (Resource location : basenames) {
				if (logger.isDebugEnabled()) {
					logger.debug("Loading properties file from " + location);
				}
				try {
					Properties tmp = new Properties();
					PropertiesLoaderUtils.fillProperties(tmp, new EncodedResource(location, fileEncoding));
					props.putAll(tmp);
					// Keyed by bare filename, so two resources sharing a name keep only the last;
					// getFile throws IOException for a resource not resolvable to a file.
					cacheProperties.put(location.getFilename(),
							UtilMisc.<File, Properties> toMapObj(location.getFile(), tmp));
				} catch (IOException ex) {
					throw ex;
				}
			}
		}
	}

	public static String getMessage(String key) {
		return getMessage(key, null);
	}

	public static String getMessage(String key, Object[] args) {
		// A missing key returns null, and when args are given it fails inside MessageFormat
		// instead.
		String value = (String) message.properties.get(key);
		if (args != null) {
			synchronized (message) {
				// For example, value 'Size {0}' with args {10} gives 'Size 10'.
				value = MessageFormat.format(value, args);
			}
		}
		return value;
	}

	/**
	 * 设置键值对
	 * 
	 * @param key
	 * @param value
	 * @throws IOException
	 */
	public static void putValue(final String key, final String value) throws IOException {
		// Empty keys or values are silently ignored; nothing is stored or written.
		if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
			return;
		}
		message.properties.setProperty(key, value);
		cache.put(key, value);
		// Memory is updated before the file write, so an IOException leaves the value visible to
		// lookups but unsaved.
		storeProperty(key, value);
	}

	/**
	 * 批量设置键值对
	 * 
	 * @param map
	 * @throws IOException
	 */
	public static void putValue(final Map<String, String> map) throws IOException {
		if (StringUtil.isEmpty(map)) {
			return;
		}
		message.properties.putAll(map);
		cache.putAll(map);
		// Each entry rewrites its file separately, so several keys for one file store that file
		// several times.
		for (Map.Entry<String, String> e : map.entrySet()) {
			storeProperty(e.getKey(), e.getValue());
		}
	}

	/**
	 * 将配置保存到配置文件中
	 * 
	 * @param key
	 * @param value
	 * @throws IOException
	 */
	private static void storeProperty(final String key, final String value) throws IOException {

		// The target file comes from the key prefix: key 'user.title' targets
		// 'user-messages.properties', falling back to the loaded file named messages.properties
		// when that one is missing.
		String fileName = StringUtils.substringBefore(key, ".");
		fileName = fileName + "-" + MESSAGE_FILE_EXTENSION;
		Map<File, Properties> objValue = cacheProperties.get(fileName);

		if (objValue == null) {
			objValue = cacheProperties.get(MESSAGE_FILE_EXTENSION);
			if (objValue == null) {
				// With neither file loaded, the value lives only in memory.
				return;
			}
		}

		File file = objValue.keySet().iterator().next();
		Properties p = objValue.get(file);
		p.setProperty(key, value);

		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			// The whole file is rewritten from its Properties, so original comments and key order
			// are lost.
			p.store(writer, null);
		} finally {
			if (writer != null) {
				writer.close();
				writer = null;
			}
		}
	}

	/**
	 * 存放的消息文件读取的信息缓存
	 * 
	 * @return
	 */
	public static Map<String, Map<File, Properties>> getCacheProperties() {
		// Only the outer map is read-only; the Properties inside stay mutable.
		return Collections.unmodifiableMap(cacheProperties);
	}

	/**
	 * 获取合并后的配置信息
	 * 
	 * @return
	 */
	public static Map<String, String> getMessageProperties() {
		return Collections.unmodifiableMap(cache);
	}
}
