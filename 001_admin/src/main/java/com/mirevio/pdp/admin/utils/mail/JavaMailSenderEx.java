/*
 * Extends Spring's JavaMailSender with getters and setters for connection settings, session,
 * encoding and file type map. Code typed against this interface can then reconfigure a sender.
 * JavaMailSendImplEx fulfils each method by delegating to JavaMailSenderImpl.
 */
package com.mirevio.pdp.admin.utils.mail;

import java.util.Properties;

import javax.activation.FileTypeMap;
import javax.mail.Session;

import org.springframework.mail.javamail.JavaMailSender;

public  interface JavaMailSenderEx  extends JavaMailSender{
	  public void setJavaMailProperties(Properties javaMailProperties);

	  public Properties getJavaMailProperties();

	  /**
	   * Lets callers supply a ready-made Session as well as raw properties.
	   */
	  public  void setSession(Session session);

	  public Session getSession();

	  public void setProtocol(String protocol);

	  public String getProtocol();

	  public void setHost(String host);

	  public String getHost();

	  public void setPort(int port);

	  public int getPort();

	  public void setUsername(String username);

	  public String getUsername();

	  public void setPassword(String password);

	  public String getPassword();

	  public void setDefaultEncoding(String defaultEncoding);
	  public String getDefaultEncoding();

	  public  void setDefaultFileTypeMap(FileTypeMap defaultFileTypeMap) ;

	  public FileTypeMap getDefaultFileTypeMap();
	}
