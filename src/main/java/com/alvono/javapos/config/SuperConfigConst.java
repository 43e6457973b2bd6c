/*
 * Model-type codes, retry count and setup command shared by configuration classes.
 */
package com.alvono.javapos.config;

public interface SuperConfigConst 
{
	int SINGLELINE = 1;
	int OMNI = 2;
	int NEWMAP = 3;
	
	int MAXRETRY = 3;
	String NEWSETUPSTRING = "SSET";
}
