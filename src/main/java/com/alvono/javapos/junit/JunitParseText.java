/*
 * Holds one public test method, declared to throw Exception, whose body does nothing.
 */
package com.alvono.javapos.junit;

public class JunitParseText 
{
	public void testFromText() throws Exception
	{		
	}

}
