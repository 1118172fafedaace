package com.mirevio.pdp.util2;

import com.aspose.pdf.License;
import com.aspose.words.Document;

import java.io.File;
import java.util.Arrays;

/**
 * 文件格式转换工具
 * <p>
 *  将其他格式文件转换为 PDF格式，转换方式为 aspose，一般用于解析之前
 * 
 * </p>
 * <p>
 * 用法：首先用此类 创建一个实例，再使用 doc2pdfpublic 方法进行转换即可
 * 步骤：<br> 1.创建转换实例 converter = new OfficeConverter("路径" , outputPath)
 * <br/>2.使用转换方法 pdfPath = converter.doc2pdfpublic(): 返回pdf路径
 * </p>
 */
public class OfficeConverter {

	/**
	 * 转换后的pdf路径
	 */
	private String pdfPath;

	/**
	 * 文件路径
	 */
	private String fileString;

	/**
	 * 根路径
	 */
	private String rootPath = "";

	/**
	 * 输出路径
	 */
	private String outputPath = "";

	/**
	 * 文件真实名称
	 */
	private String fileRealName;

	/**
	 * pdf文件
	 */
	private File pdfFile;

	/**
	 * doc文件
	 */
	private File docFile;

	public static final String PDF2HTML = "html";

	/**
	 * OpenOffice端口
	 */
	public static final int OPENOFFICE_PORT = 8100;

	public static final String PDF2SWF = "swf";
	
	/**
	 * 可转换的文件类型
	 */
	private String[] types = { "doc", "docx", "rtf", "txt", "xls", "xlsx",
			"csv", "ppt", "pptx" };

	/**
	 * 注册方法
	 */
	static {
		// 获取aspose的 license 文件路径
		String LICPATH = System.getProperty("licensePath",
				"C:/Aspose.Total.Java.lic");

		// 注册 pdf
		License license = new License();
		try {
			// Runs once when the class loads. The path comes from the licensePath system property,
			// with a fixed default, and the same file registers both Aspose.Pdf and Aspose.Words.
			license.setLicense(LICPATH);
		} catch (Exception e) {
			System.out.println("aspose-pdf注册失败");
			e.printStackTrace();
		}
		// This message prints even when registration failed.
		System.out.println("aspose-pdf已注册!!");

		// 注册word
		com.aspose.words.License license_word = new com.aspose.words.License();
		try {
			license_word.setLicense(LICPATH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("aspose-word已注册!!");

	}

	/**
	 * 构造方法
	 * <p>
	 * 初始化输出目录
	 * </p>
	 * <br>
	 * 
	 * @param absolutePath
	 *            完整路径名
	 * @param outputPath
	 *            输出目录
	 */
	public OfficeConverter(String absolutePath, String outputPath) {
		this.initByAbsolutePath(absolutePath, outputPath);
	}

	public void setFile(String filePath) {
		this.ini(filePath);
	}

	private void ini(String filePath) {
		// fileString keeps the separators as given; only the name and relative path below use the
		// normalized form. With root R and "/a/b.doc", outputPath becomes R/swf/a/b and pdfPath
		// R/a/b.pdf; the root is empty, so the path is used as given.
		String swfPath = this.rootPath + "/swf";
		this.fileString = this.rootPath + filePath;
		// 如果存在反斜杠则替换为斜杠
		if (filePath.contains("\\")) {
			filePath = filePath.replace("\\", "/");
		}
		// 文件真实名称
		this.fileRealName = filePath.substring(filePath.lastIndexOf('/') + 1,
				filePath.lastIndexOf('.'));
		// 相对路径
		String relativePath = filePath.substring(0, filePath.lastIndexOf('.'));
		// 输出路径，同相对路径
		this.outputPath = swfPath + relativePath;
		// 初始化文件
		this.docFile = new File(this.fileString);
		// 如果是pdf路径
		if (filePath.toLowerCase().indexOf(".pdf") != -1) {
			pdfFile = docFile;
			this.pdfPath = this.fileString;
		}else {
			this.pdfFile = new File(this.rootPath + relativePath + ".pdf");
			this.pdfPath = this.rootPath + relativePath + ".pdf";
		}
	}

	/**
	 * 初始化绝对文件的 路径
	 * 
	 * @param absolutePath
	 * @param outputPath
	 */
	private void initByAbsolutePath(String absolutePath, String outputPath) {
		// The path must have a dot after its last separator, or the substring calls throw. With
		// "C:\in\a.docx" and "D:/out/", the PDF goes to D:/out/a.pdf; outputPath is joined without
		// a separator, so it must end with one.
		this.fileString = absolutePath;
		// 如果存在反斜杠则替换为斜杠
		if (absolutePath.contains("\\")) {
			absolutePath = absolutePath.replace("\\", "/");
		}
		// 文件真实名称
		this.fileRealName = absolutePath.substring(
				absolutePath.lastIndexOf('/') + 1,
				absolutePath.lastIndexOf('.'));
		// 输出路径，同相对路径
		this.outputPath = outputPath + fileRealName;
		// 初始化文件
		this.docFile = new File(this.fileString);
		// 如果是pdf路径
		if (absolutePath.toLowerCase().indexOf(".pdf") != -1) {
			// Any path containing ".pdf" anywhere counts as a PDF and is used as is.
			pdfFile = docFile;
			this.pdfPath = this.fileString;
		} else {
			this.pdfPath = this.outputPath + ".pdf";
			this.pdfFile = new File(pdfPath);
		}
	}

	/**
	 * 转换成 pdf 公有方法
	 * <pre>
	 * 注意：此方法是固定的，不用其他参数，转化都由它来，其内部具体实现由其他私有方法实现
	 * </pre>
	 * 
	 * <br>
	 */
	public String doc2pdfpublic() {
		// 获取后缀
		String type = this.fileString.toLowerCase().substring(
				this.fileString.lastIndexOf('.') + 1, this.fileString.length());
		if (Arrays.asList(types).contains(type)) {
			try {
				this.docTpdfByAspose(type);
			} catch (Exception E) {
				E.printStackTrace();
			}
		}
		// pdfPath is returned even when conversion failed or was skipped; errors are only printed.
		return this.pdfPath;
	}

	/**
	 * 
	 * 使用 Aspose.Word 进行转换
	 * <br>
	 * 
	 * @param type
	 *            文件类型
	 * @throws Exception
	 */
	private void docTpdfByAspose(String type) throws Exception {
		// 统一转换成小写
		type = type.toLowerCase();
		// Only these three types are written; the other listed types produce no file.
		if ("doc".equals(type) || "docx".equals(type) || "rtf".equals(type)) {
			Document doc = new Document(this.fileString);
			// 转换为PDF
			doc.save(pdfPath);
		}

	}

	/**
	 * 设置新的输出路径
	 * 
	 * @param outputPath
	 */
	public void setOutputPath(String outputPath) {
		// Like the constructor's outputPath, a directory ending with a separator; pdfPath follows it.
		this.initByAbsolutePath(this.fileString, outputPath);
	}
}
