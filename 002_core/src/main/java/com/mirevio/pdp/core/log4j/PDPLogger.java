package com.mirevio.pdp.core.log4j;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * logger扩展:level trace,lethal
 * 
 * @ClassName: PDPLogger
 * @Description: 项目日志类,扩展自定义level
 * 
 */
public class PDPLogger extends Logger {

    /**
     * Passed as the caller class so log4j skips this wrapper's frames and reports the code that
     * called trace or lethal.
     */
    private static String FQCN = PDPLogger.class.getName() + ".";

    private static PDPLoggerFactory pdpFactory = new PDPLoggerFactory();

    public PDPLogger(String name) {
        super(name);
    }

    /**
     * 获取日志对象
     * 
     * @param name
     * @return
     */
    public static PDPLogger getLogger(String name) {
        // log4j returns an existing logger of this name if there is one. The cast then fails if
        // that logger was first made without pdpFactory.
        return (PDPLogger) LogManager.getLogger(name, pdpFactory);
    }

    /**
     * 停止所有logger,慎用
     */
    public void shutdow() {
        // Shuts down the whole log4j hierarchy, not just this logger.
        LogManager.shutdown();
    }

    /**
     * 跟踪log
     * 
     * @param message
     */
    public void trace(Object message) {
        super.log(FQCN, XLevel.TRACE, message, null);
    }

    /**
     * 监控log
     * 
     * @param message
     */
    public void lethal(Object message) {
        log(FQCN, XLevel.LETHAL, message, null);
    }

    /**
     * This generic form is INTENDED to be used by wrappers.
     */
    public void log(String callerFQCN, Priority level, Object message, Throwable t) {
        super.log(callerFQCN, level, message, t);
    }

    /**
     * Returns the same logger as getLogger(name), typed as log4j's Logger.
     */
    public static Logger getBaseLogger(String name) {
        return PDPLogger.getLogger(name);
    }

}
