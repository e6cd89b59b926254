/*
 * Each test drives one kind of member: public methods, a protected one, a static one, and both
 * constructors. Every rejected call is expected as a ContractException thrown where the test makes
 * it.
 */
package com.sybeno.codecontract.tests;

import com.sybeno.codecontract.core.ContractException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Calls the woven Account fixture as a user's code does, so the aspect checks each call.
 */
public class InterceptorTest {

	@Test
	public void testPublicMethod() throws Exception {
		Account account = new Account(10);
		Assert.assertEquals(7, account.withdraw(3));
		Assert.assertEquals(7, account.balance);
		Assert.assertEquals(1, account.runs);

		// The message is expected to name the method and quote the failed expression.
		ContractException ce = Assert.assertThrows(ContractException.class, () -> account.withdraw(-1));
		Assert.assertTrue(ce.getMessage(), ce.getMessage().contains("withdraw"));
		Assert.assertTrue(ce.getMessage(), ce.getMessage().contains("$args0 > 0"));
		// Balance and runs stay at 7 and 1, showing the refused call left no trace of its body.
		Assert.assertEquals(7, account.balance);
		Assert.assertEquals(1, account.runs);

		Assert.assertEquals(3, account.headroom(10));
		// 5 - 7 = -2 breaks the postcondition of headroom.
		Assert.assertThrows(ContractException.class, () -> account.headroom(5));
		Assert.assertThrows(ContractException.class, () -> account.setBalance(-1));

		// Human's own constructors fail their contracts, so it is made without a woven call.
		Human human = Human.class.getDeclaredConstructor().newInstance();
		human.setHumanName("Ann");
		Assert.assertThrows(ContractException.class, () -> human.setHumanName(""));
	}

	@Test
	public void testNonPublicMethod() {
		Account account = new Account(10);
		account.deposit(5);
		Assert.assertThrows(ContractException.class, () -> account.deposit(-5));
		// 10 + 5 = 15; the refused deposit(-5) added nothing.
		Assert.assertEquals(15, account.balance);
	}

	@Test
	public void testStaticMethod() {
		// 2 * 100 = 200.
		Assert.assertEquals(200, Account.percent(2));
		Assert.assertThrows(ContractException.class, () -> Account.percent(-2));
	}

	@Test
	public void testConstructor() {
		Assert.assertThrows(ContractException.class, () -> new Account(-5));
		Assert.assertEquals("Ann", new Account("Ann").owner);
		// The cast selects the String constructor, so null fails its owner != null postcondition.
		Assert.assertThrows(ContractException.class, () -> new Account((String) null));
	}
}
