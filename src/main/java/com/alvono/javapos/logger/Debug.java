/*
 * Keeps a static table of named loggers and writes timestamped text lines to each logger's own
 * stream. Each logger has its own level, enabled flag and stream. Callers fetch a logger by name,
 * then set its level and stream. The no-argument getLogger uses the empty-string key, which the
 * static initializer fills at class load. Every level-specific method builds "classname methodname
 * msg" and passes it to DebugOut, which prints only when the logger is enabled and the message
 * level's value is no greater than the logger's level value. New loggers start enabled at level
 * NONE (0), so until setLevel is called only NONE-valued messages print.
 */
package com.alvono.javapos.logger;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class Debug {
    /**
     * Maps a logger name to its Debug instance and is shared by the whole class, so later lookups
     * of a name return the instance stored first.
     */
    protected static Hashtable m_logHash = new Hashtable();
    /**
     * Each logger writes to standard error until setPrintStream replaces its stream.
     */
    protected PrintStream m_out = System.err;
    private boolean m_enabled;
    
    /**
     * Threshold: a message prints when its level's intValue() is at or below this level's
     * intValue().
     */
    protected DebugLevel logLevel;
    
    static     {
        // Registers the default logger under the empty-string key when the class loads, so
        // getLogger() finds it without creating one.
        Debug logger = new Debug(DebugLevel.NONE, true);
        m_logHash.put("", logger);
    }
    
    protected Debug(DebugLevel level, boolean enabled) {
        synchronized(getClass()) {
            logLevel = level ;
            m_enabled = enabled;
        }
    }

    public void setPrintStream(PrintStream p) {
        synchronized(m_out) {
            m_out = p;
        }
    }
    
    public PrintStream getPrintStream() {
        synchronized (m_out) {
            return m_out;
        }
    }
    
    /**
     * Returns the default logger, creating it if needed.
     */
    public static Debug getLogger() {
        Debug logger;
        logger = (Debug) m_logHash.get("");
        if (logger == null) {
            logger = new Debug(DebugLevel.NONE, true);
            m_logHash.put("", logger);
        }
        return logger;
    }
    
    /**
     * Returns the logger registered under the given name, creating it if needed.
     */
    public static Debug getLogger(String logname) {
        Debug logger;
        logger = ( Debug) m_logHash.get(logname);
        // A name not seen before gets a fresh logger that is enabled, at level NONE and writing to
        // standard error, and it is stored for later calls with that name.
        if (logger == null) {
            logger = new Debug(DebugLevel.NONE, true);
            m_logHash.put(logname, logger);
        }
        return logger;
    }
    
    public boolean isEnabled() {
        return m_enabled;
    }
    public void setEnabled(boolean enabled) {
        m_enabled = enabled;
    }
    
    public DebugLevel getLevel() {
        synchronized(logLevel) {
            return logLevel;
        }
    }
    
    /**
     * @return the previous level
     */
    public DebugLevel setLevel(DebugLevel level) {
        // The old level is returned so a caller can restore it after a temporary change.
        DebugLevel old;
        synchronized(logLevel) {
            old = logLevel;
            logLevel = level;
        }
        return old;
    }
    
    public void DebugOut(String s) {
        DebugOut(DebugLevel.DEBUG,s);
    }

    /**
     * Prints the message if the logger is enabled and the level is within the current log level.
     */
    public void DebugOut(DebugLevel nLevel,String s) {
        if(!isEnabled())
            return;
        // Example: with the logger at WARNING (400), an ERROR message (300) prints and a DEBUG
        // message (800) is dropped; at ALL (1000) every predefined level prints.
        if(nLevel.intValue() <= logLevel.intValue()) {
            // A new formatter is built on each printed message; hh is the 12-hour clock hour.
            SimpleDateFormat formatter 
            = new SimpleDateFormat("yyyy.MM.dd'-'hh:mm:ss:SSS");
            Date today = new Date();
            // The line starts with the level symbol, such as "W-" for WARNING, followed by the
            // timestamp, a dash and the message.
            String output =  nLevel.getSymbol() + "-" + formatter.format(today) + "-" + s;
            
            m_out.println(output);
        }
    }

    /**
     * Without an explicit level the message goes out at DEBUG (800), the same as DebugOut(String).
     */
    public void log(String classname, String methodname,  String msg) {
        DebugOut(DebugLevel.DEBUG, classname + " " + methodname + " "  + msg);
    }
    public void log(DebugLevel level,
            String classname,
            String methodname,
            String msg) {
        DebugOut(level, classname + " " + methodname + " "  + msg);
    }

    /**
     * Each logX/x pair below joins classname, methodname and msg with single spaces and forwards
     * at one fixed level; the short name only delegates to the log-prefixed one.
     */
    public void logFatal(String classname, String methodname, String msg) {
        DebugOut(DebugLevel.FATAL, classname + " " + methodname + " "  + msg);
    }
    
	public void fatal(String classname, String methodname, String msg) {
        logFatal(classname, methodname, msg);
    }	

    public void logSevere(String classname, String methodname, String msg) {
        DebugOut(DebugLevel.SEVERE, classname + " " + methodname + " "  + msg);
    }    
	public void severe(String classname, String methodname, String msg) {
        logSevere(classname, methodname, msg);
    }		
    
    public void logError(String classname, String methodname, String msg) {
        DebugOut(DebugLevel.ERROR, classname + " " + methodname + " "  + msg);
    }
	public void error(String classname, String methodname, String msg) {
        logError(classname, methodname, msg);
    }		
    
    public void logWarning(String classname, String methodname, String msg) {
        DebugOut(DebugLevel.WARNING, classname + " " + methodname + " "  + msg);
    }
	public void warning(String classname, String methodname, String msg) {
        logWarning(classname, methodname, msg);
    }		
	
    public void logInfo(String classname, String methodname, String msg) {
        DebugOut(DebugLevel.INFO, classname + " " + methodname + " "  + msg);
    }
	public void info(String classname, String methodname, String msg) {
        logInfo(classname, methodname, msg);
    }		

    public void logConfig(String classname, String methodname, String msg) {
        DebugOut(DebugLevel.CONFIG, classname + " " + methodname + " "  + msg);
    }
		public void config(String classname, String methodname, String msg) {
        logConfig(classname, methodname, msg);
    }		

         public void logDebug(String classname, String methodname, String msg) {
        DebugOut(DebugLevel.DEBUG, classname + " " + methodname + " "  + msg);
    }
			public void debug(String classname, String methodname, String msg) {
        logDebug(classname, methodname, msg);
    }		

    /**
     * NOISE is 900, so these messages print only when the logger's level is NOISE, ALL or another
     * level valued 900 or more.
     */
    public void logNoise(String classname, String methodname, String msg) {
        DebugOut(DebugLevel.NOISE, classname + " " + methodname + " "  + msg);
    }
			public void noise(String classname, String methodname, String msg) {
        logNoise(classname, methodname, msg);
    }		
}
