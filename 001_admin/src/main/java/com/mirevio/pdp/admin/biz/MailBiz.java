/*
 * Sends one mail through a shared JavaMailSenderEx whose SMTP host, credentials and on/off switch
 * are read from global configuration on every call. The method checks the switch, rewrites the
 * sender's host, login and SSL, auth and timeout properties, builds a multipart MIME message and
 * sends it. The injected sender is changed in place, so any other caller sees the last settings
 * written here.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.MailConfigDao;
import com.mirevio.pdp.admin.model.MailConfig;
import com.mirevio.pdp.admin.utils.mail.JavaMailSenderEx;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.modeler.biz.GlobalConfigBiz;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.mail.MailException;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

@Service
public class MailBiz  extends BaseBiz<MailConfig, MailConfigDao>{
	@Resource
    private JavaMailSenderEx mailSender;
	@Resource
	private GlobalConfigBiz globalConfigBiz;
	
	public boolean sendMailToUserByGC(String receiveUserTO,String receiveUserCC,String receiveUserBCC,String subject, String content,List<String> attachment) throws MailException{
			Map<String,String> gc = globalConfigBiz.findConfigMapByCode("email_disabled_no_closed");
			// When the switch value is "false", nothing is sent but the method still returns true.
			// Any other value, including a missing key, goes on to send.
			if("false".equalsIgnoreCase(gc.get("email_disabled_no_closed"))){
System.out.println("邮件发送失败，未打开邮件开关！");
				return true;
			}
			// Auth, SSL and a 20000 ms timeout are set before each message, and the SMTP username
			// also serves as the From address.
			mailSender.getJavaMailProperties().setProperty("mail.smtp.auth",Boolean.TRUE.toString());
			mailSender.getJavaMailProperties().setProperty("mail.smtp.timeout", "20000");
			mailSender.setHost(gc.get("email_server_address"));
			mailSender.getJavaMailProperties().setProperty("mail.smtp.ssl.enable", Boolean.TRUE.toString()); 
			mailSender.setUsername(gc.get("email_server_username"));
			mailSender.setPassword(gc.get("email_server_password"));
			MimeMessage mime = mailSender.createMimeMessage();
			MimeMessageHelper mimeHelper = null;
		try {
			if(StringUtil.isNotEmpty(receiveUserTO)){
				// Multipart mode lets attachments be added further down.
				mimeHelper = new MimeMessageHelper(mime, true);
				mimeHelper.setFrom(gc.get("email_server_username"));
				//设置收件人地址（TO）
				mimeHelper.setTo(receiveUserTO);
				//设置抄送邮件地址（CC）
				if(StringUtil.isNotEmpty(receiveUserCC)){
					InternetAddress cc[]= new InternetAddress[1];
					// The string may hold several comma-separated addresses, and a parse failure
					// raises MessagingException.
					cc=InternetAddress.parse(receiveUserCC);
					mimeHelper.setCc(cc);
				}
				//设置密送邮件地址（BCC）
				if(StringUtil.isNotEmpty(receiveUserBCC)){
					InternetAddress bcc[]= new InternetAddress[1];
					bcc=InternetAddress.parse(receiveUserBCC);
					mimeHelper.setBcc(bcc);
				}
				//发送时间
				mimeHelper.setSentDate(new Date());
				mimeHelper.setSubject(subject);
				mimeHelper.setText(content);
				if(StringUtil.isNotEmpty(attachment)){
					for(String fileName:attachment){
						File file = new File(fileName);
						if(file.exists()){
							// Only the part after the last separator names the attachment, so with
							// '/' as separator "/tmp/a/report.pdf" is sent as "report.pdf". Paths
							// that do not exist are skipped.
							mimeHelper.addAttachment(fileName.substring(fileName.lastIndexOf(File.separator)+1), file);
						}
					}
				}
			}else{
				return false;
			}
		} catch (MessagingException e) {
			// Errors while building the message return false, while a MailException thrown by send
			// below reaches the caller.
			e.printStackTrace();
			return false;
		}
		mailSender.send(mime);
		return true;
	}
}
