/*
 * A contract-annotated fixture that extends Mammal and implements Terrestrial. Its annotations
 * cover a field, both constructors, methods of every access level, an override of an abstract
 * method and a method declared on an interface. The expressions refer to arguments as $args0 and
 * to return values as $return.
 */
package com.sybeno.codecontract.tests;

import com.sybeno.codecontract.annotation.Contract;
import com.sybeno.codecontract.annotation.Invar;
import com.sybeno.codecontract.annotation.Post;
import com.sybeno.codecontract.annotation.Pre;

@Contract
public class Human extends Mammal implements Terrestrial {
	private String humanName;

	/**
	 * setNumberTeeth stores any int without checking, so a value such as 33 is accepted and is
	 * caught only by this invariant.
	 */
	@Invar("numberTeeth >= 0 && numberTeeth <= 32")
	public int numberTeeth;

	
	@Pre("isConstructorPre == true")
	public Human(){
	}
	
	@Post("isConstructorPost == true")
	public Human (String name){
	}
	
	public String getHumanName() {
		return humanName;
	}

	@Pre("$args0 != null && $args0 != ''")
	@Post("subspeciesName.equals('Mammal')")
	public void setHumanName(String humanName) {
		this.humanName = humanName;
	}

	public void setNumberTeeth(int numberTeeth) {
		this.numberTeeth = numberTeeth;
	}

	public int getNumberTeeth() {
		return numberTeeth;
	}

	@Override
	@Post("$return.endsWith('Human')")
	public String getFullName() {
		return "Animal-Mammal-Human";
	}
	
	@Pre("isPrivate == true")
	private void privateSet() {
	}
	
	@Post("isProtected == true")
	protected void protectedSet() {
	}
	
	@Post("isPackage == true")
	void packageSet() {
	}
	
	@Pre("isStaticPre == true")
	@Post("isStaticPost == true")
	public void staticSet() {
	}

	//Example for contract overriding
	public void setDescription(String description) {
	};
}
