/*
 * One bit per event kind so EventQueue can combine them into masks; MetroEventAll is 0x1F, the OR
 * of all five (1+2+4+8+16=31).
 */
package com.alvono.javapos.so;

import jpos.events.JposEvent;

public interface IJposEvent
{
    static final int MetroEventNone      = 0x00000000;
    static final int MetroDataEvent      = 0x00000001;
    static final int MetroDirectIOEvent  = 0x00000002;
    static final int MetroErrorEvent     = 0x00000004;
    static final int MetroOutputCompleteEvent = 0x00000008;
    static final int MetroStatusUpdateEvent = 0x00000010;
    
    static final int MetroEventAll       = 0x0000001F;

    public void NewJposEvent( JposEvent evt );
}
