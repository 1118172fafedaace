/*
 * Makes log4j create PDPLogger instances, so loggers obtained through this factory can be cast to
 * PDPLogger.
 */
package com.mirevio.pdp.core.log4j;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * logger 工厂
 * 
 * @ClassName: PDPLoggerFactory
 * 
 */
public class PDPLoggerFactory implements LoggerFactory {
    @Override
    public Logger makeNewLoggerInstance(String logName) {
        return new PDPLogger(logName);
    }

}
