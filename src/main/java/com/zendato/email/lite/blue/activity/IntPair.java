/*
 * Mutable pair of ints set by the constructor and read or changed directly.
 */
package com.zendato.email.lite.blue.activity;

final class IntPair 
{
	int first = 0;
	int second = 0;
	
	public IntPair(int first, int second)
	{
		this.first = first;
		this.second = second;
	}
}
