/*
 * A Spring component that implements JavaMailSenderEx by inheriting JavaMailSenderImpl, so the
 * sending logic is Spring's own. Each override here just delegates to the superclass. Code that
 * holds the JavaMailSenderEx type can read and change host, port, protocol, credentials, encoding,
 * properties and session on this shared sender instance.
 */
package com.mirevio.pdp.admin.utils.mail;

import java.util.Properties;

import javax.activation.FileTypeMap;
import javax.mail.Session;

import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Component;

@Component
public class JavaMailSendImplEx extends JavaMailSenderImpl implements JavaMailSenderEx {
	 @Override
	  public void setHost(String host) {
	    super.setHost(host);
	  }

	  @Override
	  public String getHost() {
	    return super.getHost();
	  }

	  /**
	   * Spring's sender builds its mail session from these properties unless a session has been
	   * set explicitly.
	   */
	  @Override
	  public void setJavaMailProperties(Properties javaMailProperties) {
	    super.setJavaMailProperties(javaMailProperties);
	  }

	  @Override
	  public Properties getJavaMailProperties() {
	    return super.getJavaMailProperties();
	  }

	  /**
	   * Synchronized together with getSession on this instance, so replacing the session and
	   * reading it from different threads are serialized.
	   */
	  @Override
	  public synchronized void setSession(Session session) {
	    super.setSession(session);
	  }

	  @Override
	  public synchronized Session getSession() {
	    return super.getSession();
	  }

	  @Override
	  public void setProtocol(String protocol) {
	    super.setProtocol(protocol);
	  }

	  @Override
	  public String getProtocol() {
	    return super.getProtocol();
	  }

	  @Override
	  public void setPort(int port) {
	    super.setPort(port);
	  }

	  @Override
	  public int getPort() {
	    return super.getPort();
	  }

	  @Override
	  public void setUsername(String username) {
	    super.setUsername(username);
	  }

	  @Override
	  public String getUsername() {
	    return super.getUsername();
	  }

	  @Override
	  public void setPassword(String password) {
	    super.setPassword(password);
	  }

	  @Override
	  public String getPassword() {
	    return super.getPassword();
	  }

	  @Override
	  public void setDefaultEncoding(String defaultEncoding) {
	    super.setDefaultEncoding(defaultEncoding);
	  }

	  @Override
	  public String getDefaultEncoding() {
	    return super.getDefaultEncoding();
	  }

	  @Override
	  public void setDefaultFileTypeMap(FileTypeMap defaultFileTypeMap) {
	    super.setDefaultFileTypeMap(defaultFileTypeMap);
	  }

	  @Override
	  public FileTypeMap getDefaultFileTypeMap() {
	    return super.getDefaultFileTypeMap();
	  }
}
