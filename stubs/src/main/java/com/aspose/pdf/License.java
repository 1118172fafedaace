/*
 * Stand-in for com.aspose.pdf.License of Aspose.PDF for Java, which no reachable registry serves.
 * No Aspose licence can be had, so setLicense always refuses; the callers catch that.
 */
package com.aspose.pdf;

/**
 * The Aspose.Pdf licence.
 */
public class License {

    public void setLicense(String licensePath) throws Exception {
        throw new Exception("Aspose.Pdf licence refused: no licence can be had (" + licensePath + ")");
    }
}
