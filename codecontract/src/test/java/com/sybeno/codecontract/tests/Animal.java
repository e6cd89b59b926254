/*
 * Declares a contract-annotated test interface: an invariant on the constant speciesName, a
 * non-negative first-argument precondition on setNumberOfLegs, and a postcondition on
 * getFullName's return value.
 */
package com.sybeno.codecontract.tests;

import com.sybeno.codecontract.annotation.Contract;
import com.sybeno.codecontract.annotation.Invar;
import com.sybeno.codecontract.annotation.Post;
import com.sybeno.codecontract.annotation.Pre;

@Contract
public interface Animal {
	@Invar("speciesName.equals('Animal')")
	String speciesName = "Animal";

	String getSpeciesName();

	int getNumberOfLegs();

	@Pre("$args0 >= 0")
	void setNumberOfLegs(int numberOfLegs);

	@Post("$return.startsWith('Animal')")
	String getFullName();
}
