/*
 * Mutable pair of ints; both fields are public and can change after construction.
 */
package com.zendato.email.lite.blue.controller;

public final class IntPair {
	public int first = 0;
	public int second = 0;
	
	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
