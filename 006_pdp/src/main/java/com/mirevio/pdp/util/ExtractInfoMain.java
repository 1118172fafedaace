/*
 * Runs author, keyword and summary extraction for one document, using rules loaded from an XML
 * file. extractInfo checks that both paths are non-blank and exist, and has OfficeConverter
 * produce a PDF in the input's directory. It then loads the rule map and makes sure a same-named
 * .txt sits next to the PDF, parsing the PDF with Tika when that file is absent. Finally it hands
 * the PDF and text paths to ExtractAuthor, ExtractKWords and ExtractSummary. Any failed check
 * prints a message and returns null instead of a map. The .txt is written as UTF-8, which
 * extractContent expects when reading it back.
 */
package com.mirevio.pdp.util;

import com.mirevio.pdp.util2.AnalysisXML;
import com.mirevio.pdp.util2.OfficeConverter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.tika.Tika;

public class ExtractInfoMain {
	

	/**
	 * 对所提供的文件及xml文件进行分析
	 * @param filePath  文件的路径
	 * @param xmlpath   规则xml路径
	 * @return			抽取后返回的字段
	 */
	public Map<String,String> extractInfo(String filePath,String xmlpath){

		if (filePath==null||filePath.trim().length()==0||xmlpath == null||xmlpath.trim().length()==0) 
		{
			System.out.println("参数不能为空：filePath="+filePath+",xmlpath="+xmlpath);
			return null;
		}
		
		File sf = new File(filePath);
		File xf = new File(xmlpath);
		
		if(!sf.exists()){
			System.out.println("需要抽取的文件不存在：filePath="+filePath);
			return null;
		}
		if(!xf.exists()){
			System.out.println("xml规则文件不存在：xmlpath="+xmlpath);
			return null;
		}
		
		//文件所在目录
		String fileDir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
		// The directory keeps everything through the last '/', so "in/a.doc" gives "in/", and a
		// path without '/' gives "". Every later step uses the PDF path the converter returns, not
		// filePath.
		OfficeConverter officeConverter = new OfficeConverter(filePath, fileDir);
		String pdfPath = officeConverter.doc2pdfpublic();
		
		
		Map<String,String> extractMap = new HashMap<>();
		//1.分析xml文件，返回map对象
		Map<String,Object> mRule = AnalysisXML.analysisXML(xmlpath);
		//mRule为空，直接查看xml规则文件即可
		if(mRule==null || mRule.isEmpty()) {
			System.out.println("规则不能为空，请检查xml规则文件");
			return null;
		}
		
		//2.pdf转换成txt文件(加判断是不是存在TXT文件)
		String txtFile = getTxtFilename(pdfPath);
		File f = new File(txtFile);
		if(!f.exists()){
			parseFile(pdfPath, txtFile);	
		}
		//3.抽取数据
		extractMap.put("author",extractAuthor(pdfPath, txtFile, (ExtractRule)mRule.get("author")));
		extractMap.put("keyword",extractKeyword(txtFile, (ExtractRule)mRule.get("keyword")));
		extractMap.put("summary",extractSummary(txtFile, (ExtractRule)mRule.get("summary")));
		return extractMap;
	}
	
    /**
     * 将所提供的文件转换成txt文件
     * @param path      pdf文件的路径
     * @param fileName  pdf文件名
     * @return          返回txt文件路径名，失败则返回空字符串
     */
    public String coveredTotxt(String path,String fileName){
    	// Source and target are built by plain concatenation, so path must end with a separator:
    	// "docs/" and "a.pdf" give "docs/a.txt". Returns "" when the inputs are rejected or the
    	// name has no usable dot.
    	if ((path==null)||(path=="")||(fileName==null)||(fileName==""))
 		{
 			System.out.println("输入参数为空："+fileName+" "+path);
 			return "";
 		}

    	String SourceFile = path + fileName;
    	String txtFilename = getTxtFilename(fileName);
    	
    	if (txtFilename==null||txtFilename=="")
    	{
    		System.out.println("txt文件名生成错误："+txtFilename);
			return "";
    	}
    	
    	String DestFile =path + txtFilename;
		parseFile(SourceFile, DestFile);
		return DestFile;
    	
    }

    
 
    /**
     * 获取txt文件名
     * @param filename  pdf文件名
     * @return          返回txt文件名，失败则返回空字符串
     */
    public String getTxtFilename(String filename){
    	StringBuilder TxtFilename= new StringBuilder();
    	String TxtExt = ".txt";
		// Cuts at the last ".": "C:/sdc/ANQU201302018.pdf" gives "C:/sdc/ANQU201302018.txt" and
		// "a/b.c/x.pdf" gives "a/b.c/x.txt". No dot, or a dot at index 0, gives "".
		int Endpos = filename.lastIndexOf(".");
		String srcFilename="";
		if (Endpos > 0) {
			srcFilename = filename.substring(0,  Endpos);
			TxtFilename.append(srcFilename);
			TxtFilename.append(TxtExt);
			return TxtFilename.toString();
		}else {
			return "";
		}
    		
    }
    
    /**
     * 对所提供的文件进行分析，抽取Author
     * @param filePath  pdf文件路径名
     * @param txtPath   txt文件路径名
     * @param extractRule  抽取规则
     * @return String   返回抽取后的信息
     */
	public String extractAuthor(String filePath,String txtPath, ExtractRule extractRule) {
		return ExtractAuthor.extractAuthor(filePath, txtPath, extractRule);
	}
	
    /**
     * 对所提供的文件进行分析，抽取Keyword
     * @param filePath  txt文件路径名
     * @param extractRule  抽取规则
     * @return String   返回抽取后的信息
     */
	public String extractKeyword(String filePath, ExtractRule extractRule) {
		return ExtractKWords.extratorKeyWord(filePath, extractRule);
	}
	
    /**
     * 对所提供的文件进行分析，抽取summary
     * @param filePath  txt文件路径名
     * @param extractRule  抽取规则
     * @return String   返回抽取后的信息
     */
	public String extractSummary(String filePath, ExtractRule extractRule) {
		return ExtractSummary.extratorSummary(filePath, extractRule);
	}
    
	
	/**
	 * 对所提供的文件进行转化txt文件
	 * @param sourFile  	pdf
	 * @param destFile      txt
	 */
	public static void parseFile(String sourFile,String destFile) {
		
		// Null or blank paths are ignored and nothing is written.
		if(sourFile==null || destFile==null||sourFile.trim().length()==0 || destFile.trim().length()==0) {
			return;
		}		
		
		String text="";
		
		try {

			// Tika detects the format and returns the whole text content. Whatever was obtained is
			// written even when parsing throws, which leaves an empty file if nothing was read.
			Tika tika = new Tika();
			text = tika.parseToString(new File(sourFile));
			writeFile(destFile, text);
			System.out.println(getEncoding(text));

		} catch (Exception e) {
			System.out.println("抽取路径为path："+sourFile+"的文件时失败, 异常："+e.getMessage());
			//即使出错也写出已取得的文本
			writeFile(destFile, text);
			
		}

	}
	
    /**
     * Returns the first of GB2312, ISO-8859-1, UTF-8 and GBK whose encode-then-decode round trip
     * gives back the same string, or "" if none does. Plain ASCII text already stops at GB2312.
     */
    private static String getEncoding(String str) {  
        String encode = "GB2312";  
        try {  
            if (str.equals(new String(str.getBytes(encode), encode))) {  
                return encode;  
            }  
        } catch (Exception exception) {  
        }  
        encode = "ISO-8859-1";  
        try {  
            if (str.equals(new String(str.getBytes(encode), encode))) {  
                return encode;  
            }  
        } catch (Exception exception1) {  
        }  
        encode = "UTF-8";  
        try {  
            if (str.equals(new String(str.getBytes(encode), encode))) {  
                return encode;  
            }  
        } catch (Exception exception2) {  
        }  
        encode = "GBK";  
        try {  
            if (str.equals(new String(str.getBytes(encode), encode))) {  
                return encode;  
            }  
        } catch (Exception exception3) {  
        }  
        return "";  
    }  

	
	/**
	 * An existing file is deleted and recreated, and missing parent directories are created; if
	 * creating them fails, nothing is written. Errors are printed rather than thrown.
	 */
	private static void writeFile(String saveFilePath,String fileContent){
		
		try
		{

			File f = new File(saveFilePath);
			if(f.exists()){
				f.delete();
				f.createNewFile();
			}else{
				if (f.getParentFile() != null && !f.getParentFile().exists())
					if (!f.getParentFile().mkdirs())
						return;
				f.createNewFile();
			}
				
			// Closing the BufferedWriter flushes its buffer before try-with-resources closes the
			// stream.
			try (FileOutputStream out = new  FileOutputStream (f)) {
				OutputStreamWriter write = new OutputStreamWriter(out,"UTF-8");
				BufferedWriter writer=new BufferedWriter(write);
				writer.write(fileContent);
				writer.close();
				write.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Runs one sample extraction and prints the three fields, then deletes the PDF and the .txt at
	 * the sample paths.
	 */
	public static void main(String[] args) throws IOException {
		ExtractInfoMain eif = new ExtractInfoMain();
		
		Map<String, String> map = eif.extractInfo("C:/sdc/ANQU201302018.pdf","C:\\sdc\\extractRule.xml");
		
		System.out.println("作者：" + map.get("author"));
		System.out.println("关键字：" + map.get("keyword"));
		System.out.println("摘要：" + map.get("summary"));
		System.out.println("================================");
		File f = new File("C:/sdc/ANQU201302018.pdf");
		if(f.exists()){
			f.delete();
			System.out.println("删除文件");
		}
		File f2 = new File("C:/sdc/ANQU201302018.txt");
		if(f2.exists()){
			f2.delete();
			System.out.println("删除文件");
		}
	}


}
