/*
 * Checks how ContractHandler gathers contract expressions by reflection over the Animal interface
 * and the Mammal and Human test types. setUpBeforeClass builds every expected list once into
 * static fields, and the test methods only read them. Invariant expectations build on each other:
 * each type's invariant-contract list holds its ancestors' invariants and then its own, and each
 * public-method expectation starts from that list before adding method-level expressions. Each
 * test passes a signature string in the long form ObjectHandler gets from Signature.toLongString,
 * compares the returned contracts with the expected list, and turns a ContractException into an
 * assertion failure.
 */
package com.sybeno.codecontract.tests;

import com.sybeno.codecontract.annotation.Post;
import com.sybeno.codecontract.annotation.Pre;
import com.sybeno.codecontract.core.ContractException;
import com.sybeno.codecontract.core.ContractHandler;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ContractHandlerTests {
	/**
	 * Raw Class references passed straight to the ContractHandler lookups; the two annotation
	 * classes choose whether precondition or postcondition expressions are collected.
	 */
	private static Class animalClass = Animal.class;
	private static Class mammalClass = Mammal.class;
	private static Class humanClass = Human.class;
	private static Class preClass = Pre.class;
	private static Class postClass = Post.class;

	/**
	 * Each type's own invariant expressions, which getClassInvariants is expected to return
	 * without those of its ancestors.
	 */
	private static ArrayList<String> animalInvariants = new ArrayList<String>();
	private static ArrayList<String> mammalInvariants = new ArrayList<String>();
	private static ArrayList<String> humanInvariants = new ArrayList<String>();

	/**
	 * Invariants every public method of each type is expected to carry: those of each ancestor
	 * plus the type's own, filled in setUpBeforeClass.
	 */
	private static ArrayList<String> animalInvariantContracts = new ArrayList<String>();
	private static ArrayList<String> mammalInvariantContracts = new ArrayList<String>();
	private static ArrayList<String> humanInvariantContracts = new ArrayList<String>();

	private static ArrayList<String> animalSetNumberOfLegsContractsPre = new ArrayList<String>();
	private static ArrayList<String> mammalSetNumberOfFingersContractsPost = new ArrayList<String>();
	private static ArrayList<String> mammalSetNumberOfLegsContractsPre = new ArrayList<String>();
	private static ArrayList<String> humanSetNumberOfFingersContractsPost = new ArrayList<String>();
	private static ArrayList<String> humanSetNumberOfLegsContractsPre = new ArrayList<String>();
	private static ArrayList<String> humanSetHumanNameContractsPost = new ArrayList<String>();
	private static ArrayList<String> humanSetHumanNameContractsPre = new ArrayList<String>();
	private static ArrayList<String> humanGetFullNameContractsPost = new ArrayList<String>();
	/**
	 * These non-public and constructor-Pre expectations hold one expression and no invariants,
	 * because getContracts with the public flag false and getConstructorContracts under Pre are
	 * expected to leave invariants out.
	 */
	private static ArrayList<String> humanProtectedSetPost = new ArrayList<String>();
	private static ArrayList<String> humanPrivateSetPre = new ArrayList<String>();
	private static ArrayList<String> humanPackageSetPost = new ArrayList<String>();
	private static ArrayList<String> humanConstructorPre = new ArrayList<String>();
	/**
	 * Unlike the Pre constructor list, the Post constructor list also includes all three invariant
	 * layers.
	 */
	private static ArrayList<String> humanConstructorPost = new ArrayList<String>();

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// 1 - initialize invariants
		animalInvariants.add("speciesName.equals('Animal')");

		mammalInvariants.add("description != null && description != ''");

		humanInvariants.add("numberTeeth >= 0 && numberTeeth <= 32");

		// 2 - initialize invariant contracts
		animalInvariantContracts.addAll(animalInvariants);

		// Ancestor invariants are added first, but order does not affect any result, because every
		// test that uses these lists compares them with two-way containsAll.
		mammalInvariantContracts.addAll(animalInvariants);
		mammalInvariantContracts.addAll(mammalInvariants);

		humanInvariantContracts.addAll(animalInvariants);
		humanInvariantContracts.addAll(mammalInvariants);
		humanInvariantContracts.addAll(humanInvariants);

		// 3 - initialize method's contracts
		// public void setNumberOfLegs(int)
		animalSetNumberOfLegsContractsPre.addAll(animalInvariantContracts);
		// The precondition as declared on Animal.setNumberOfLegs; $args0 is the first argument,
		// the name getObjectInfo shows for the variable key codeContractArgumentValue0.
		animalSetNumberOfLegsContractsPre.add("$args0 >= 0");

		mammalSetNumberOfFingersContractsPost.addAll(mammalInvariantContracts);
		mammalSetNumberOfFingersContractsPost.add("fingers >= 0");

		// Only invariants: the setNumberOfLegs precondition declared on Animal is not expected in
		// Mammal's Pre list, and the Human list below follows the same rule.
		mammalSetNumberOfLegsContractsPre.addAll(mammalInvariantContracts);

		humanSetNumberOfFingersContractsPost.addAll(humanInvariantContracts);
		humanSetNumberOfFingersContractsPost.add("fingers >= 0");

		humanSetNumberOfLegsContractsPre.addAll(humanInvariantContracts);

		humanSetHumanNameContractsPost.addAll(humanInvariantContracts);
		humanSetHumanNameContractsPost.add("subspeciesName.equals('Mammal')");

		humanSetHumanNameContractsPre.addAll(humanInvariantContracts);
		humanSetHumanNameContractsPre.add("$args0 != null && $args0 != ''");

		// Three return-value checks; startsWith('Animal') is the expression Animal declares on
		// getFullName, so the expected Human list includes it next to the two others.
		humanGetFullNameContractsPost.addAll(humanInvariantContracts);
		humanGetFullNameContractsPost.add("$return.endsWith('Human')");
		humanGetFullNameContractsPost.add("$return.indexOf('Mammal') > -1");
		humanGetFullNameContractsPost.add("$return.startsWith('Animal')");

		humanProtectedSetPost.add("isProtected == true");

		humanPrivateSetPre.add("isPrivate == true");

		humanPackageSetPost.add("isPackage == true");

		humanConstructorPre.add("isConstructorPre == true");

		// The method's own expression comes before the invariants here, which is harmless since
		// the comparison ignores order.
		humanConstructorPost.add("isConstructorPost == true");
		humanConstructorPost.addAll(humanInvariantContracts);
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Test
	public void testGetInvariantsAnimal() {
		// A ContractException from the lookup is caught so that it shows as an assertion failure
		// carrying its message instead of an error.
		try {
			ArrayList<String> result = ContractHandler
					.getClassInvariants(animalClass);
			// Unlike the getContracts tests, this compares with List.equals, so order and
			// duplicates count, and the result must hold only Animal's own invariant.
			Assert.assertEquals(animalInvariants, result);
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetInvariantsMammal() {
		try {
			ArrayList<String> result = ContractHandler
					.getClassInvariants(mammalClass);
			// Mammal's result must exclude Animal's inherited invariant, even though getContracts
			// includes it for Mammal's methods.
			Assert.assertEquals(mammalInvariants, result);
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetInvariantsHuman() {
		try {
			ArrayList<String> result = ContractHandler
					.getClassInvariants(humanClass);
			Assert.assertEquals(humanInvariants, result);
		} catch (ContractException ce) {
			// This failure message leaves out the exception text, unlike the other tests.
			Assert.fail("ContractException thrown.");
		}
	}

	@Test
	public void testGetContractAnimal1() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Animal.setNumberOfLegs(int)";
			// The final true argument asks for public-method contracts, the value ObjectHandler
			// passes for MethodType.PUBLIC.
			ArrayList<String> result = ContractHandler.getContracts(
					animalClass, preClass, signature, true);

			// Two-way containsAll checks set equality: order and repeated entries are ignored, but
			// a missing or extra expression fails. For example a result [inv, inv, pre] passes
			// against [inv, pre], while [inv] or [inv, pre, x] fails.
			Assert.assertTrue(animalSetNumberOfLegsContractsPre
					.containsAll(result)
					&& result.containsAll(animalSetNumberOfLegsContractsPre));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetContractAnimal2() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Animal.setNumberOfLegs(int)";
			ArrayList<String> result = ContractHandler.getContracts(
					animalClass, postClass, signature, true);
			// Asking for Post on a method that only has a Pre expression is expected to yield just
			// the invariants.
			Assert.assertTrue(animalInvariantContracts.containsAll(result)
					&& result.containsAll(animalInvariantContracts));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetContractMammal1() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Mammal.setNumberOfFingers(int)";
			ArrayList<String> result = ContractHandler.getContracts(
					mammalClass, postClass, signature, true);
			Assert.assertTrue(mammalSetNumberOfFingersContractsPost
					.containsAll(result)
					&& result.containsAll(mammalSetNumberOfFingersContractsPost));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test pre-condition are copied to all interfaces/classes
	@Test
	public void testGetContractMammal2() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Mammal.setNumberOfFingers(int)";
			ArrayList<String> result = ContractHandler.getContracts(
					mammalClass, preClass, signature, true);
			Assert.assertTrue(mammalInvariantContracts.containsAll(result)
					&& result.containsAll(mammalInvariantContracts));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetContractMammal3() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Mammal.setNumberOfLegs(int)";
			ArrayList<String> result = ContractHandler.getContracts(
					mammalClass, preClass, signature, true);
			Assert.assertTrue(mammalSetNumberOfLegsContractsPre
					.containsAll(result)
					&& result.containsAll(mammalSetNumberOfLegsContractsPre));
		} catch (ContractException ce) {
			// getInnerMessage is added to the failure text as well, giving the underlying cause
			// carried by the exception.
			Assert.fail("ContractException thrown." + ce.getMessage()
					+ ce.getInnerMessage());
		}
	}

	@Test
	public void testGetContractMammal4() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Mammal.setNumberOfLegs(int)";
			ArrayList<String> result = ContractHandler.getContracts(
					mammalClass, postClass, signature, true);
			Assert.assertTrue(mammalInvariantContracts.containsAll(result)
					&& result.containsAll(mammalInvariantContracts));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetContractHuman1() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Human.setNumberOfLegs(int)";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					preClass, signature, true);

			Assert.assertTrue(humanSetNumberOfLegsContractsPre
					.containsAll(result)
					&& result.containsAll(humanSetNumberOfLegsContractsPre));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetContractHuman2() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Human.setNumberOfFingers(int)";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					postClass, signature, true);
			Assert.assertTrue(humanSetNumberOfFingersContractsPost
					.containsAll(result)
					&& result.containsAll(humanSetNumberOfFingersContractsPost));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetContractHuman3() {
		try {
			// Parameter types appear fully qualified in the long form, such as java.lang.String,
			// and they are what tells overloads of setHumanName apart.
			String signature = "public void com.sybeno.codecontract.tests.Human.setHumanName(java.lang.String)";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					postClass, signature, true);

			Assert.assertTrue(humanSetHumanNameContractsPost
					.containsAll(result)
					&& result.containsAll(humanSetHumanNameContractsPost));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test overloaded methods works
	@Test
	public void testGetContractHuman4() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Human.setHumanName(java.lang.String)";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					preClass, signature, true);

			Assert.assertTrue(humanSetHumanNameContractsPre
					.containsAll(result)
					&& result.containsAll(humanSetHumanNameContractsPre));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	@Test
	public void testGetContractHuman5() {
		try {
			// The long form includes the return type, so getFullName is named here with
			// java.lang.String before the qualified method name.
			String signature = "public java.lang.String com.sybeno.codecontract.tests.Human.getFullName()";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					postClass, signature, true);

			Assert.assertTrue(humanGetFullNameContractsPost
					.containsAll(result)
					&& result.containsAll(humanGetFullNameContractsPost));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test private method
	@Test
	public void testGetContractHuman6() {
		try {
			// A non-public signature with the public flag false, as ObjectHandler passes for
			// MethodType.NONPUBLIC; the expected list has only the method's own expression and no
			// invariants.
			String signature = "private void com.sybeno.codecontract.tests.Human.privateSet()";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					preClass, signature, false);

			Assert.assertTrue(humanPrivateSetPre.containsAll(result)
					&& result.containsAll(humanPrivateSetPre));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test protected method
	@Test
	public void testGetContractHuman7() {
		try {
			String signature = "protected void com.sybeno.codecontract.tests.Human.protectedSet()";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					postClass, signature, false);

			Assert.assertTrue(humanProtectedSetPost
					.containsAll(result)
					&& result.containsAll(humanProtectedSetPost));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test package method
	@Test
	public void testGetContractHuman8() {
		try {
			// A package-private method has no modifier word, so its long signature starts directly
			// with the return type.
			String signature = "void com.sybeno.codecontract.tests.Human.packageSet()";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					postClass, signature, false);

			Assert.assertTrue(humanPackageSetPost
					.containsAll(result)
					&& result.containsAll(humanPackageSetPost));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test static post-condition
	@Test
	public void testGetContractHuman9() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Human.staticSet()";
			// getStaticContracts returns one String, not a list. A null result would throw
			// NullPointerException, which the ContractException catch does not handle, so the test
			// would end with an error and not an assertion message.
			String result = ContractHandler.getStaticContracts(humanClass, 
					postClass, signature);

			Assert.assertTrue(result.equals("isStaticPost == true"));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test static pre-cond
	@Test
	public void testGetContractHuman10() {
		try {
			String signature = "public void com.sybeno.codecontract.tests.Human.staticSet()";
			String result = ContractHandler.getStaticContracts(humanClass,
					preClass, signature);
			// trim is applied only in this Pre case, allowing whitespace around the returned
			// expression; the Post test above compares exactly.
			Assert.assertTrue(result
					.trim()
					.equals("isStaticPre == true"));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test constructor pre-cond
	@Test
	public void testGetContractHuman11() {
		try {
			// Constructor signatures have no return type; the no-argument constructor is checked
			// under Pre and the String constructor below under Post.
			String signature = "public com.sybeno.codecontract.tests.Human()";
			ArrayList<String> result = ContractHandler
					.getConstructorContracts(humanClass, preClass, signature);
			Assert.assertTrue(humanConstructorPre
					.containsAll(result)
					&& result.containsAll(humanConstructorPre));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test constructor post-cond
	@Test
	public void testGetContractHuman12() {
		try {
			String signature = "public com.sybeno.codecontract.tests.Human(java.lang.String)";
			ArrayList<String> result = ContractHandler
					.getConstructorContracts(humanClass, postClass, signature);
			Assert.assertTrue(humanConstructorPost
					.containsAll(result)
					&& result.containsAll(humanConstructorPost));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

	// test setDescription() yields only the invariants
	@Test
	public void testGetContractHuman13() {
		try {
			// setDescription is expected to add no Post expression of its own, so the result must
			// equal the full set of Human invariants.
			String signature = "public void com.sybeno.codecontract.tests.Human.setDescription(java.lang.String)";
			ArrayList<String> result = ContractHandler.getContracts(humanClass,
					postClass, signature, true);
			Assert.assertTrue(humanInvariantContracts
					.containsAll(result)
					&& result.containsAll(humanInvariantContracts));
		} catch (ContractException ce) {
			Assert.fail("ContractException thrown." + ce.getMessage());
		}
	}

}
