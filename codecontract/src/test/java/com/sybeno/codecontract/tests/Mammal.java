/*
 * An abstract base for Human that holds public fields set at their declaration and private leg and
 * finger counts with getters and setters. Its contract annotations are an invariant on description
 * and postconditions on setNumberOfFingers and on the abstract getFullName.
 */
package com.sybeno.codecontract.tests;

import com.sybeno.codecontract.annotation.Contract;
import com.sybeno.codecontract.annotation.Invar;
import com.sybeno.codecontract.annotation.Post;

@Contract
public abstract class Mammal implements Animal{
	public String subspeciesName = "Mammal";
	
	private int legs;
	private int fingers;
	
	@Invar("description != null && description != ''")
	public String description = "The mammals are the class of vertebrate animals characterized by the production of milk in females for the nourishment of young.";
	
	public String getSubspeciesName(){
		return subspeciesName;
	};
	public String getSpeciesName(){
		return "Animal";
	};
	
	public int getNumberOfLegs(){
		return this.legs;
	};
	
	public int getNumberOfFingers(){
		return this.fingers;
	};
	
	/**
	 * The setter stores a negative number as it is, so setNumberOfFingers(-1) leaves this
	 * condition false.
	 */
	@Post("fingers >= 0")
	public void setNumberOfFingers(int number){
		this.fingers = number;
	};
	public void setNumberOfLegs(int number){
		this.legs = number;
	};
	
	/**
	 * Applies to every override; Human's 'Animal-Mammal-Human' contains 'Mammal' at index 7.
	 */
	@Post("$return.indexOf('Mammal') > -1")
	public abstract String getFullName();
	
}
