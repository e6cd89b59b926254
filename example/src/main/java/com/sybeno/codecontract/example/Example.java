/*
 * Prints a Tank's capacity, then its level after fills of 30 and 50, giving 30 and 80, then shows
 * fill(-5) refused.
 */
package com.sybeno.codecontract.example;

import com.sybeno.codecontract.core.ContractException;

// calls Tank from code woven with the aspect of codecontract
public class Example {
	public static void main(String[] args) {
		Tank tank = new Tank(100);
		System.out.println("new Tank(100): capacity " + tank.capacity);
		System.out.println("fill(30): level " + tank.fill(30));
		System.out.println("fill(50): level " + tank.fill(50));
		try {
			tank.fill(-5);
		}
		catch (ContractException e) {
			System.out.println("fill(-5) refused: " + e.getMessage());
		}
	}
}
