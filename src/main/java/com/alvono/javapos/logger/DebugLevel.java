/*
 * Defines logging levels, each made of a name, an integer value and a one-character symbol. Shared
 * static instances run from NONE (0) through ALL (1000) in steps of 100. Debug compares intValue()
 * against its threshold, so a higher value means more verbose output. Three private lookups map a
 * value, a symbol or a name back to the shared instance. An unmatched value yields a new "USER"
 * level, while an unmatched symbol or name throws. toString and valueOf round-trip through
 * "name,value,symbol", and valueOf always builds a new instance, which still equals the predefined
 * one because equality compares values only.
 */
package com.alvono.javapos.logger;

import java.util.StringTokenizer;

//NONE(0) < FATAL(100) < SEVERE(200) < ERROR(300) < WARNING(400) < INFO(500) < CONFIG(600) < TRACE(700) < DEBUG(800) < NOISE(900) < ALL(1000)
public class DebugLevel {

    // Static class variables

    private static final int NoneVal    =  0;
    /**
     * The Val and Symbol constants are compile-time constants, which lets the int and char lookups
     * use them as switch case labels.
     */
    private static final String NoneName = "NONE";
    private static final char   NoneSymbol = '-';
    public static DebugLevel NONE    = new DebugLevel(NoneName,NoneVal,NoneSymbol);

    private static final int AllVal = 1000;
    private static final String AllName = "ALL";
    private static final char   AllSymbol = '+';
    /**
     * ALL is declared out of order, but ordering comes only from m_value, so its 1000 still makes
     * it the most verbose level.
     */
    public static DebugLevel ALL = new DebugLevel(AllName,AllVal,AllSymbol);

    private static final int FatalVal = 100;
    private static final String FatalName = "FATAL";
    private static final char   FatalSymbol = 'F';
    public static  DebugLevel FATAL   = new DebugLevel(FatalName,FatalVal,FatalSymbol);

    private static final int SevereVal = 200;
    private static final String SevereName = "SEVERE";
    private static final char   SevereSymbol = 'S';
    public static DebugLevel SEVERE  = new DebugLevel(SevereName,SevereVal,SevereSymbol);

    private static final int ErrorVal = 300;
    private static final String ErrorName = "ERROR";
    private static final char   ErrorSymbol = 'E';
    public static DebugLevel ERROR   = new DebugLevel(ErrorName,ErrorVal,ErrorSymbol);

    private static final int WarningVal = 400;
    private static final String WarningName = "WARNING";
    private static final char   WarningSymbol = 'W';
    public static DebugLevel WARNING = new DebugLevel(WarningName,WarningVal,WarningSymbol);

    private static final int InfoVal = 500;
    private static final String InfoName = "INFO";
    private static final char   InfoSymbol = 'I';
    public static DebugLevel INFO    = new DebugLevel(InfoName,InfoVal,InfoSymbol);

    private static final int ConfigVal = 600;
    private static final String ConfigName = "CONFIG";
    private static final char   ConfigSymbol = 'C';
    public static DebugLevel CONFIG  = new DebugLevel(ConfigName,ConfigVal,ConfigSymbol);

    private static final int TraceVal = 700;
    private static final String TraceName = "TRACE";
    private static final char   TraceSymbol = 'T';
    public static DebugLevel TRACE   = new DebugLevel(TraceName,TraceVal,TraceSymbol);

    private static final int DebugVal = 800;
    private static final String DebugName = "DEBUG";
    private static final char   DebugSymbol = 'D';
    public static DebugLevel DEBUG   = new DebugLevel(DebugName,DebugVal,DebugSymbol); // like a DebugOut ...

    private static final int NoiseVal = 900;
    private static final String NoiseName = "NOISE";
    private static final char   NoiseSymbol = 'N';
    public static DebugLevel NOISE   = new DebugLevel(NoiseName,NoiseVal,NoiseSymbol);


    // Instance class variables

    private String m_name;
    /**
     * m_value drives both comparison in Debug and equals here; m_name and m_symbol serve lookup
     * and display.
     */
    private int    m_value;
    private char   m_symbol;


    /**
     * Protected, so besides the predefined levels, only code in this package or a subclass can
     * create other levels.
     */
    protected DebugLevel(String newName,int newValue,char newSymbol) {
        m_name = newName;
        m_value = newValue;
        m_symbol = newSymbol;
    }

    /**
     * Maps a numeric value to its level; unknown values become a "USER" level.
     */
    private static DebugLevel getLevel(int l) {
        // Example: getLevel(500) returns the shared INFO, and getLevel(450) returns a new level
        // named "USER" with symbol 'U' and value 450.
        switch (l) {
            case NoneVal:
                return NONE;

            case FatalVal:
                return FATAL;

            case SevereVal:
                return SEVERE;

            case ErrorVal:
                return ERROR;

            case WarningVal:
                return WARNING;

            case InfoVal:
                return INFO;

            case ConfigVal:
                return CONFIG;

            case TraceVal:
                return TRACE;

            case DebugVal:
                return DEBUG;

            case NoiseVal:
                return NOISE;

            case AllVal:
                return ALL;

            default:
                return new DebugLevel("USER",l,'U');
        }
    }

    /**
     * A USER level's 'U' symbol is not among these cases, so it cannot be mapped back through this
     * lookup.
     */
    private static DebugLevel getLevel(char l) throws Exception
    {
        switch (l) {
            case NoneSymbol:
                return NONE;

            case FatalSymbol:
                return FATAL;

            case SevereSymbol:
                return SEVERE;

            case ErrorSymbol:
                return ERROR;

            case WarningSymbol:
                return WARNING;

            case InfoSymbol:
                return INFO;

            case ConfigSymbol:
                return CONFIG;

            case TraceSymbol:
                return TRACE;

            case DebugSymbol:
                return DEBUG;

            case NoiseSymbol:
                return NOISE;

            case AllSymbol:
                return ALL;

            default:
                throw new Exception("Invalid log level: " + l);
        }
    }

    private static DebugLevel getLevel(String l) throws Exception
    {
        // Matching is exact and case-sensitive: "warning" throws, and "USER" is rejected even
        // though the int lookup can produce that name. A null argument throws NullPointerException
        // at the first equals call.
        if (l.equals(ALL.m_name)) {
            return ALL;
        } else if (l.equals(CONFIG.m_name)) {
            return CONFIG;
        } else if (l.equals(DEBUG.m_name)) {
            return DEBUG;
        } else if (l.equals(ERROR.m_name)) {
            return ERROR;
        } else if (l.equals(FATAL.m_name)) {
            return FATAL;
        } else if (l.equals(INFO.m_name)) {
            return INFO;
        } else if (l.equals(NOISE.m_name)) {
            return NOISE;
        } else if (l.equals(NONE.m_name)) {
            return NONE;
        } else if (l.equals(SEVERE.m_name)) {
            return SEVERE;
        } else if (l.equals(TRACE.m_name)) {
            return TRACE;
        } else if (l.equals(WARNING.m_name)) {
            return WARNING;
        } else {
            throw new Exception("Invalid log level: " + l);
        }
    }

    public String getName() {
        return m_name;
    }

    /**
     * @return the string form "name,value,symbol"
     */
    public final String toString() {
        // Example: WARNING gives "WARNING,400,W".
        return m_name+","+m_value+","+m_symbol;
    }

    public final int intValue() {
        return m_value;
    }

    /**
     * Levels are equal when their numeric values match.
     */
    public boolean equals(Object ox) {
        // A non-DebugLevel argument fails the cast and a null one fails on intValue(); both
        // exceptions are caught, so either case returns false.
        boolean val = false;

        try {
            DebugLevel dl = (DebugLevel)ox;
            // Only values are compared, so a USER level with value 400 equals WARNING.
            if(dl.intValue() == this.m_value) {
                val = true;
            }

        } catch (Exception e) {
        }
        return val;
    }

    public final char getSymbol() {
        return m_symbol;
    }

    /**
     * Parses the "name,value,symbol" form produced by toString().
     */
    public static DebugLevel valueOf(String l) throws Exception {

        // Example: "WARNING,400,W" yields a new level equal to WARNING. The name is not checked,
        // and tokens after the third are ignored. Fewer than three tokens throws
        // NoSuchElementException, and a non-numeric value throws NumberFormatException.
        StringTokenizer st = new StringTokenizer(l,",");

        String name = st.nextToken();
        String value = st.nextToken();
        String symbol = st.nextToken();


        // Only the first character of the third token becomes the symbol.
        return new DebugLevel(name,Integer.parseInt(value),symbol.charAt(0));

    }


}
