/*
 * Stand-in for com.aspose.words.License of Aspose.Words for Java, which no reachable registry serves.
 * No Aspose licence can be had, so setLicense always refuses; the callers catch that.
 */
package com.aspose.words;

/**
 * The Aspose.Words licence.
 */
public class License {

    public void setLicense(String licensePath) throws Exception {
        throw new Exception("Aspose.Words licence refused: no licence can be had (" + licensePath + ")");
    }
}
