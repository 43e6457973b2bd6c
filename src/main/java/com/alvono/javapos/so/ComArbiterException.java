/*
 * Checked exception that ComArbiter throws when a port has no entry in its map.
 */
package com.alvono.javapos.so;

public class ComArbiterException extends Exception 
{
    public ComArbiterException()
    { 
        super(); 
    }
    public ComArbiterException(String s)
    { 
        super(s); 
    }
} // End of 'ComArbiterException.java' file.
