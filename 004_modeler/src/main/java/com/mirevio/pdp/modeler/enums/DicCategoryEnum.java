/*
 * Three levels of dictionary entry, each holding a Chinese display label that getChineseName
 * returns.
 */
package com.mirevio.pdp.modeler.enums;

import com.mirevio.pdp.core.enums.BaseEnum;

public enum DicCategoryEnum implements BaseEnum {
	Category("分类"),
	Dic("字典"),
	DicItem("字典项");
	private String chineseName;
	private DicCategoryEnum(String chineseName){
		this.chineseName=chineseName;
	}
	@Override
	public String getChineseName() {
		return chineseName;
	}

}
