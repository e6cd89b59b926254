/*
 * Guards a tank with a positive capacity and positive fills.
 */
package com.sybeno.codecontract.example;

import com.sybeno.codecontract.annotation.Contract;
import com.sybeno.codecontract.annotation.Invar;
import com.sybeno.codecontract.annotation.Post;
import com.sybeno.codecontract.annotation.Pre;

// a water tank whose level never leaves 0..capacity
@Contract
public class Tank {
	@Invar("level >= 0 && level <= capacity")
	public int level;

	public int capacity;

	@Pre("$args0 > 0")
	public Tank(int capacity) {
		this.capacity = capacity;
	}

	@Pre("$args0 > 0")
	@Post("$return == level")
	public int fill(int litres) {
		// Nothing here caps the level: from 80, fill(30) would give 110, making the invariant
		// false for capacity 100.
		level += litres;
		return level;
	}
}
