package com.mirevio.pdp.core.enums;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 所有枚举类外部不要直接使用，通过getter访问
 * 
 */
@JsonFormat(shape=JsonFormat.Shape.OBJECT)
public interface BaseEnum {

	 /**
     * 所有枚举的NAME应该相同
     *
     * @return
     */
    @JsonProperty
    String name();

    /**
     * 获取所有枚举的中文名
     *
     * @return
     */
    String getChineseName();

    /**
     * 获取ordinal序号
     *
     * @return
     */
    int ordinal();
}
