/*
 * Unchecked exception for contract failures and for errors met while reading contracts, holding
 * its own message and wrapped exception instead of passing them to RuntimeException. The string
 * constants are the messages ContractHandler supplies when reflection or annotation reading fails.
 * getMessage prefers the own message and falls back to the wrapped exception's; getInnerMessage
 * and getException expose the wrapped one.
 */
package com.sybeno.codecontract.core;

// structured exception information
public class ContractException extends RuntimeException {

	private static final long serialVersionUID = 8428201980002863824L;

    public final static String CANNOT_GET_INVARIANTS = "Cannot get invariants of class.";
	public final static String CONTRACT_ANNOTATION_MISSING = "The class does not have declared 'dbc.annotation.Contract' annotation.";
	public final static String ANNOTATED_METHOD_MISSING = "The annotated method does not exist in the class.";
	public final static String CANNOT_GET_METHOD_ANNOTATION_VALUE = "The value of the method annotation cannot be get.";
	
    public final static String CANNOT_GET_CONSTRUCTOR_ANNOTATION_VALUE = "The value of the constructor annotation cannot be get.";
	public final static String CANNOT_GET_METHOD_CONTRACTS = "Cannot get method contracts for parrent classes and interfaces.";

    public final static String CANNOT_GET_FIELDS = "Cannot get fields of class.";
    public final static String CANNOT_GET_FIELDS_ANNOTATION_VALUE = "The value of the field annotation cannot be get.";
    
    public final static String CANNOT_GET_METHODS = "Cannot get methods of class.";
    public final static String CANNOT_GET_METHODS_ANNOTATION_VALUE = "The value of the method annotation cannot be get.";

    public final static String CLASS_INSTANCE_NOT_INITIALIZED = "The class instance is null.";
    
	private String   message   = null;
	private Exception exception = null;
	
	public ContractException(String msg) {
		message = msg;
		exception = null;
	}
	
	public ContractException(Exception exc) {
		message = null;
		exception = exc;
	}
	
	public ContractException(String msg, Exception exc) {
		message = msg;
		exception = exc;
	}

	@Override
	public String getMessage() {
		// Example: new ContractException(e) returns e.getMessage(); with a message set, that
		// message wins even when an exception is also held; with neither, the result is null.
		if ((message == null) && (exception != null)) {
			return exception.getMessage();
		}
		return message;
	}
	
	public String getInnerMessage(){
		// Ignores the own message, so it can differ from getMessage when both are set.
		if(exception != null){
			return exception.getMessage();
		}
		return null;
	}
	
	public Exception getException(){
		return exception;
	}

}
