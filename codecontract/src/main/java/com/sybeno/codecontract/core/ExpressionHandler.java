package com.sybeno.codecontract.core;

import com.sybeno.codecontract.util.LogUtillity;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;

/*
 * Contract expression handler, evaluates all expressions in one JEXL context
 */
public class ExpressionHandler {
	// context and expressions to evaluate
	private JexlContext jexlContext;
    private Expression[] expressions;
	private static LogUtillity logger = new LogUtillity(ExpressionHandler.class);
	   
    // constructor
    public ExpressionHandler(ArrayList<String> expressionStrings, Map variables) {
    	// Failures are only logged; if expressions stays null, evaluateExpressions returns false.
    	try {
    		//initialize JEXL context with variable instance
            jexlContext = JexlHelper.createContext();
            // All expressions are evaluated against this one context and its variable map.
            jexlContext.setVars(variables);
    		// init expressions
	        int count = expressionStrings.size();
	        expressions = new Expression[count];
	        for (int i=0;i<count;i++) {
	        	expressions[i] = new Expression(expressionStrings.get(i));
	        }
    	}
		catch (Exception e) {
			logger.error("Unexpected exception during initialization of expression context: ",e);
			e.printStackTrace();
		}
    }

    // Evaluate all expressions in the context
	public boolean evaluateExpressions() {
		// Starts true, so an empty list of expressions passes.
		boolean result = true;
	 	try {
	 		for (int i=0;i<expressions.length;i++) {
	        	// &= does not short-circuit, so every expression is evaluated even after one is
	        	// false.
	        	result &= expressions[i].evaluate(jexlContext);
	        }
		}
	 	catch (Exception e) {
			logger.error("Unexpected exception during evaluation of expressions: ",e);
			result = false;
	 	}
	 	return result;
	}
}
