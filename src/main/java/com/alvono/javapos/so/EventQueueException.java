/*
 * Checked exception EventQueue throws for a refused event kind or an out-of-range mask.
 */
package com.alvono.javapos.so;

public class EventQueueException extends Exception 
{
    public EventQueueException()
    { 
        super(); 
    }
    public EventQueueException(String s)
    { 
        super(s); 
    }
} // End of 'EventQueueException.java' file.
