/*
 * Generates primary keys as random UUIDs with the dashes removed.
 */
package com.mirevio.pdp.common.id;

import java.util.UUID;

/**
 * 主键生成
 */
public class IDGenerate {

    /**
     * 32位十六进制UUID(不含"-")
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
