/*
 * Checks domain credentials by trying a simple LDAP bind. getCtx returns true only when the bind
 * succeeds, and false for an empty password, rejected credentials or any other error, logging the
 * cause.
 */
package com.mirevio.pdp.admin.utils;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LDAP校验类
 */
public class LdapCheckUtils {

	private static final Logger LOG = LoggerFactory.getLogger(LdapCheckUtils.class);
	
	public boolean getCtx(String host,String port,String domain,String userName,String passWord){
		// 空密码的简单绑定会被服务器当作匿名绑定而成功，不能当作认证通过
		if (passWord == null || passWord.isEmpty()) {
			return false;
		}
		// With domain "test" and user "rr1", the principal becomes test\rr1, since the Java
		// literal holds a single backslash.
		String account = domain+"\\"+userName;
		String url = new String("ldap://"+host+":"+port);
		String root = "OU=Sample Region,OU=SRG,DC=corp,DC=example";
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		// 要链接到的URL（LDAP服务器）
		env.put(Context.PROVIDER_URL, new StringBuilder(url).append("/").append(root).toString());
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		// 命名规则，这里是微软的规则：域名\用户名
		env.put(Context.SECURITY_PRINCIPAL, account);
		env.put(Context.SECURITY_CREDENTIALS, passWord);
		try {
			// Building the context performs the bind itself, so reaching the next line means the
			// server accepted the credentials.
			DirContext ctx = new InitialDirContext(env);
			if (LOG.isDebugEnabled())
				LOG.debug("认证成功");

			// The context is only needed for the check, so it is closed before reporting success.
			ctx.close();
			return true;
		} catch (AuthenticationException e) {
			// 认证失败
			LOG.error("认证失败 e.getExplanation() is {} e.getMessage() is {}", e.getExplanation(),e.getMessage());
			return false;
		} catch (Exception e) {
			// 处理其他异常
			LOG.error("认证异常", e);
			return false;
		}
	}
	
	
	
	public static void main(String[] args){
		LdapCheckUtils ldap = new LdapCheckUtils();
		String host = "192.168.50.126";
		String port = "389";
		System.out.println(ldap.getCtx(host,port,"test","rr1", "<password>"));
	}
}
