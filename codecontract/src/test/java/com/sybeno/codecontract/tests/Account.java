/*
 * Supplies the woven tests with a class whose constructors and methods carry Pre and Post
 * expressions over fields, $args0 and $return, while balance carries an invariant that the tests
 * also expect to be enforced through setBalance.
 */
package com.sybeno.codecontract.tests;

import com.sybeno.codecontract.annotation.Contract;
import com.sybeno.codecontract.annotation.Invar;
import com.sybeno.codecontract.annotation.Post;
import com.sybeno.codecontract.annotation.Pre;

/**
 * Woven fixture: one contract of each kind, called from InterceptorTest.
 */
@Contract
public class Account {
	@Invar("balance >= 0")
	public int balance;

	public String owner;

	// counts the runs of withdraw
	public int runs;

	@Pre("$args0 >= 0")
	public Account(int balance) {
		this.balance = balance;
	}

	@Post("owner != null")
	public Account(String owner) {
		this.owner = owner;
	}

	@Pre("$args0 > 0")
	@Post("$return == balance")
	public int withdraw(int amount) {
		// Counted before the subtraction so the tests can tell whether a refused precondition kept
		// the body from running.
		runs++;
		balance -= amount;
		return balance;
	}

	@Post("$return >= 0")
	public int headroom(int limit) {
		// With balance 7, limit 10 gives 3, but limit 5 gives -2, which fails $return >= 0.
		return limit - balance;
	}

	public void setBalance(int balance) {
		// Has no contract of its own, so rejecting -1 here rests on the balance invariant.
		this.balance = balance;
	}

	@Pre("$args0 > 0")
	protected void deposit(int amount) {
		balance += amount;
	}

	@Pre("$args0 > 0")
	public static int percent(int rate) {
		return rate * 100;
	}
}
