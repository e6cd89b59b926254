/*
 * Tests ExpressionHandler.evaluateExpressions against three fixtures that share the same three
 * expressions but differ in their argument maps. All true gives true, one false expression gives
 * false, a missing variable gives false, and an expression that does not parse also gives false.
 * The lists and maps are static and filled once in setUpBeforeClass, so every test sees the same
 * shared data. Each map key matches a variable name used in the expression strings.
 */
package com.sybeno.codecontract.tests;

import com.sybeno.codecontract.core.ExpressionHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExpressionHandlerTest {
	private static ArrayList<String> expressions1 = new ArrayList<String>();
	private static HashMap<String,Object> arguments1 = new HashMap<String,Object>();
	private static ArrayList<String> expressions2 = new ArrayList<String>();
	private static HashMap<String,Object> arguments2 = new HashMap<String,Object>();
	private static ArrayList<String> expressions3 = new ArrayList<String>();
	private static HashMap<String,Object> arguments3 = new HashMap<String,Object>();

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		
		//Success 
		expressions1.add("stringValue.startsWith('a')");
		expressions1.add("stringValue != null");
		expressions1.add("intValue >= 0");
		arguments1.put("stringValue", "aaaa");
		// An intValue of 0 sits exactly on the boundary of intValue >= 0, so all three expressions
		// hold.
		arguments1.put("intValue", 0);
		
		//Fail
		expressions2.add("stringValue.startsWith('a')");
		expressions2.add("stringValue != null");
		expressions2.add("intValue >= 0");
		arguments2.put("stringValue", "aaaa");
		// An intValue of -1 fails only the third expression, so a single failing expression is
		// enough to make the whole result false.
		arguments2.put("intValue", -1);
		
		//Error
		expressions3.add("stringValue.startsWith('a')");
		expressions3.add("stringValue != null");
		expressions3.add("intValue >= 0");
		// intValue is never put, so the third expression refers to a name that has no value, and
		// the test expects false rather than an exception.
		arguments3.put("stringValue", "aaaa");
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Test
	public void testEvaluateExpressions1() {
		ExpressionHandler expressionHandler = new ExpressionHandler(expressions1, arguments1);
		boolean result = expressionHandler.evaluateExpressions();
		Assert.assertEquals("Expression evaluation failed", true, result);
	}

	@Test
	public void testEvaluateExpressions2() {
		ExpressionHandler expressionHandler = new ExpressionHandler(expressions2, arguments2);
		boolean result = expressionHandler.evaluateExpressions();
		Assert.assertEquals("Expression evaluation failed", false, result);
	}

	@Test
	public void testEvaluateExpressions3() {
		ExpressionHandler expressionHandler = new ExpressionHandler(expressions3, arguments3);
		boolean result = expressionHandler.evaluateExpressions();
		Assert.assertEquals("Expression evaluation failed", false, result);
	}

	// an expression that does not parse gives false, not a throw
	@Test
	public void testEvaluateBrokenExpression() {
		ArrayList<String> expressions = new ArrayList<String>();
		expressions.add("intValue >");
		// Reuses arguments1, where every variable is set, so only the parse failure can make the
		// result false.
		Assert.assertFalse(new ExpressionHandler(expressions, arguments1).evaluateExpressions());
	}

}
