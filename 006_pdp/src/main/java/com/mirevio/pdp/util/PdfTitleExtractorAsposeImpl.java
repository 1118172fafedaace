/*
 * Finds a title-like string on the first page of an Aspose PDF document by comparing font sizes.
 * createRectangle builds a search band that spans the full page width and the top 360 units of
 * page 1. extractPDFTitle limits a TextFragmentAbsorber to that band, keeps the run of fragments
 * whose size is near the largest size seen so far, and removes all whitespace from the result.
 */
package com.mirevio.pdp.util;

import com.aspose.pdf.Document;
import com.aspose.pdf.PageCollection;
import com.aspose.pdf.Rectangle;
import com.aspose.pdf.TextFragment;
import com.aspose.pdf.TextFragmentAbsorber;
import com.aspose.pdf.TextFragmentCollection;
import com.aspose.pdf.TextSearchOptions;

/**
 * 抽取pdf文档的标题，在第一页顶部高度为360的区域内查找字符串<br>
 * 条件为该区域内字体最大的文本片段，即认为其是标题<br>
 * <p>
 * 主要使用Aspose.Pdf的jar包
 * <p>
 * 存在问题：1.对扫描图片格式暂时无处理 2.对不是有标题的pdf无法操作
 */
public class PdfTitleExtractorAsposeImpl {

	/**
	 * 获取pdf文档的标题
	 * 
	 * @param pdfDocument
	 * @return <pre>
	 * 判定pdf标题的方法是字体的大小：比当前最大字体大一个点以上则重新开始拼接，坐标为：（0,页面顶部，页面宽度，页面顶部往下减360） 
	 * </pre>
	 */
	public String extractPDFTitle(Document pdfDocument) {
		// 创建文本片段抽取对象
		TextFragmentAbsorber textFragmentAbsorber = new TextFragmentAbsorber();
		// 创建搜索范围
		Rectangle tangle = this.createRectangle(pdfDocument);
		// 如果搜索范围为空
		if (tangle == null) {
			// 打印信息
			System.out.println("pdf文档【" + pdfDocument.getFileName()
					+ "】没有提出相关文字的抽取信息");
			// Null here means the document had no pages.
			return null;
		}
		// 创建文本索取器的选择设置
		TextSearchOptions textSearchOptions = new TextSearchOptions(true);
		// Restricting the search to this band keeps fragments lower on the page out of the title.
		textSearchOptions.setRectangle(tangle);
		textFragmentAbsorber.setTextSearchOptions(textSearchOptions);
		// 在文档的第一页上执行抽取
		pdfDocument.getPages().get_Item(1).accept(textFragmentAbsorber);
		// 获取文本集合
		TextFragmentCollection textFragmentCollection = textFragmentAbsorber
				.getTextFragments();
		// 字体大小的保存变量
		float maxFontSize = 0.0f;
		// 标题名称
		StringBuffer titleStr = new StringBuffer();
		// 如果标题集合不为空
		if (textFragmentCollection != null && textFragmentCollection.size() > 0) {
			// 循环文本字符串
			for (int i = 1; i <= textFragmentCollection.size(); i++) {
				// 获取文本片段
				TextFragment textFragment = textFragmentCollection.get_Item(i);
				// 如果文本片段为空或者字符串为空
				if (textFragment == null || textFragment.getText().length() == 0) {
					continue;
				}
				// 获取文字
				String s = textFragment.getText();
				// 获取大小
				float curSize = textFragment.getTextState().getFontSize();
				// 当字体达到最大时
				if (curSize > (maxFontSize + 1.0F)) {
					// A fragment more than one point above the current maximum resets the title.
					// With sizes 10, 18, 17.5 and 12, the buffer first holds the 10 fragment and
					// then restarts at 18.
					maxFontSize = curSize;
					// 如果已经拆分出一串字体
					if (titleStr.length() > 0) {
						// 初始化缓存
						titleStr = new StringBuffer();
					}
					titleStr.append(s);
					continue;
				}
				// 当字体达到可以拼接的时候
				if ((maxFontSize + 1.0F > curSize)
						&& (curSize > (maxFontSize - 2.0F))) {
					// Fragments inside the open window (max-2, max+1) are appended. In that
					// example 17.5 is kept because 16 < 17.5 < 19, while 12 is dropped; a size of
					// exactly max+1 matches neither branch.
					titleStr.append(s);
				}
			}

			// 标题名称
			String title = titleStr.toString().replaceAll("\\s*", "");

			// All whitespace is stripped, including the spaces between words, so whitespace-only
			// fragments give an empty string rather than null.
			return title;
		}
		// 标题为空
		System.out.println("pdf文档【" + pdfDocument.getFileName()
				+ "】没有标题，无法提出相关标题的抽取信息");
		// Reached when the band held no text fragments.
		return null;
	}

	/**
	 * 根据pdf文档创建面积，默认为第一页顶部往下360的区域，宽度为pdf文档宽度
	 * 
	 * @param pdfDocument
	 * @return
	 */
	private Rectangle createRectangle(Document pdfDocument) {
		// 定义矩阵的对象
		Rectangle tangle = null;
		// 获取页面的集合
		PageCollection pageCol = pdfDocument.getPages();
		// 如果页面集合为空
		if (pageCol == null || pageCol.size() == 0) {
			// 打印信息
			System.out.println("pdf文档【" + pdfDocument.getFileName()
					+ "】没有提出相关页码信息");
			return null;
		}
		// 页面大小
		double height = pageCol.get_Item(1).getRect().getHeight();
		double width = pageCol.get_Item(1).getRect().getWidth();
		// 页面顶部往下360的位置
		double difference = height - 360;
		// 创建矩阵
		tangle = new Rectangle(0, height, width, difference);

		// On a page shorter than 360 units, difference is negative and the band reaches below the
		// bottom of the page.
		return tangle;
	}

}
