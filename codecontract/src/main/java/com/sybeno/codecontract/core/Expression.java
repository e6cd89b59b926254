package com.sybeno.codecontract.core;

import com.sybeno.codecontract.util.LogUtillity;

import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;

/*
 * Contract expression, evaluated to a boolean in a JEXL context
 */
public class Expression {
    // JEXL contract expression
	private org.apache.commons.jexl.Expression jexlExpression;

	private static LogUtillity logger = new LogUtillity(Expression.class);
	
	public Expression(String expressionString) {
		try {
			logger.debug("Trying to create Expression: " + expressionString);
			// On failure the error is only logged and jexlExpression stays null; evaluate then
			// returns false.
			// $args0, $args1... and $return are bound under the names that ObjectHandler uses.
			jexlExpression = ExpressionFactory.createExpression(expressionString
					.replace("$args", "codeContractArgumentValue")
					.replace("$return", "codeContractReturnValue"));
			logger.debug("Successfully created Expression: " + expressionString);
		}
		catch (Exception e) {
			logger.error("Unexpected exception during initialization of expression: ",e);
			e.printStackTrace();
		}
	}
    
	// evaluate expression and return true or false
 	public boolean evaluate(JexlContext jexlContext) {
		// Any exception, including one caused by a failed construction, yields false.
		try {
 			if (jexlExpression.getExpression() != "") {
 		        logger.debug("Expression value: " + jexlExpression.getExpression());
 		        logger.debug("Expression variables : " + jexlContext.getVars());
	    		Object obj = jexlExpression.evaluate(jexlContext);
	    		// return evaluation result value or false (if null)
	    		boolean result = false;
	    		if (obj != null) {
	    		    // Only a result whose string form is "true" passes; null or any other value
	    		    // fails.
	    		    result = obj.toString().equals("true");
	    		}
                return result;
 			}
		}
		catch (Exception e){
			logger.error("Unexpected exception during evaluation of expression: ",e);
		}
		return false;
	}
}
