package com.sybeno.codecontract.core;

import com.sybeno.codecontract.annotation.Post;
import com.sybeno.codecontract.annotation.Pre;
import com.sybeno.codecontract.util.LogUtillity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;

/**
 * Collects the contract expressions and the named values for one join point and one annotation
 * type (Pre or Post), then evaluates them together.
 */
public class ObjectHandler {

	// joint point from the advisor
	private JoinPoint jp;

	// the annotation type, Pre or Post
	private Class annotationType;

	// the value that the intercepted call returned; for a constructor, the new object
	private Object returnValue;

	private ExpressionHandler expressionHandler;

	private String methodSignature;

	private String className;

	// the contract expressions
	private ArrayList<String> contracts = new ArrayList<String>();

	/**
	 * Keys are the names that expressions refer to: field names, plus codeContractArgumentValueN
	 * for arguments and codeContractReturnValue for the return value.
	 */
	HashMap<String, Object> variables = new HashMap<String, Object>();

	public enum MethodType {
		PUBLIC, NONPUBLIC, STATIC, CONSTRUCTOR
	}

	private static LogUtillity logger = new LogUtillity(ObjectHandler.class);

	public ObjectHandler(JoinPoint joinPoint, Class annotationClass) {
		jp = joinPoint;
		annotationType = annotationClass;
	}

	public ObjectHandler(JoinPoint joinPoint, Class annotationClass, Object returned) {
		this(joinPoint, annotationClass);
		returnValue = returned;
	}

	/**
	 * Initialize the contracts and variables.
	 * 
	 * @param methodType
	 *            the kind of method: public, non-public, static or constructor
	 */
	public void initializeContracts(MethodType methodType) {
		Signature signature = jp.getSignature();
		Class classInstance = signature.getDeclaringType();
		methodSignature = signature.toLongString();
		className = classInstance.getName();
		if (classInstance == null) {
			throw new ContractException(
					ContractException.CLASS_INSTANCE_NOT_INITIALIZED);
		}

		// get argument values
		// set contextual values
		Object[] args = jp.getArgs();
		// Arguments are bound only for Pre. The suffix is the zero-based position, so the first
		// argument becomes codeContractArgumentValue0.
		if (annotationType.equals(Pre.class)) {
			for (int i = 0; i < args.length; i++) {
				variables.put("codeContractArgumentValue" + i, args[i]);
			}
		}

		// get the return value when the annotation type is Post
		Method currentMethod = ContractHandler.getMethodBySignature(
				classInstance, methodSignature);
		// The return value is the one the intercepted call returned, bound only for public
		// methods under Post.
		if (currentMethod != null && Modifier.isPublic(currentMethod.getModifiers()) &&
				annotationType.equals(Post.class)) {
			variables.put("codeContractReturnValue", returnValue);
		}

		switch (methodType) {
		case PUBLIC:
			// get public contracts
			contracts.addAll(ContractHandler.getContracts(classInstance,
					annotationType, methodSignature, true));

			// add public fields to the variable list
			variables.putAll(getFieldsMap(classInstance, MethodType.PUBLIC));
			break;

		case NONPUBLIC:
			// get nonpublic contracts
			contracts.addAll(ContractHandler.getContracts(classInstance,
					annotationType, methodSignature, false));
			// add public fields to the variable list
			variables.putAll(getFieldsMap(classInstance, MethodType.NONPUBLIC));
			break;

		// A static method has at most one contract expression, and null means it has none.
		case STATIC:
			String contract = ContractHandler.getStaticContracts(classInstance,
					annotationType, methodSignature);
			if (contract != null) {
				contracts.add(contract);
			}
			variables.putAll(getFieldsMap(classInstance, MethodType.STATIC));
			break;

		case CONSTRUCTOR:
			contracts.addAll(ContractHandler.getConstructorContracts(
					classInstance, annotationType, methodSignature));
			// A constructor under Pre gets no fields. Under Post it gets the public fields of the
			// new object.
			if (annotationType.equals(Post.class)) {
				variables.putAll(getFieldsMap(classInstance,
						MethodType.CONSTRUCTOR));
			}
			break;

		default:
			break;
		}

		// This must run before checkMethodContracts, which dereferences expressionHandler.
		expressionHandler = new ExpressionHandler(contracts, variables);
	}

	public boolean checkMethodContracts() {
		return expressionHandler.evaluateExpressions();
	}

	/**
	 * Get the public fields of this class, including those inherited from
	 * superclasses and super interfaces. For static methods only static fields
	 * are taken; for constructors the fields are read from the new object.
	 */
	private HashMap<String, Object> getFieldsMap(Class classInstance,
			MethodType methodType) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		// getFields returns only public fields, inherited ones included, so NONPUBLIC also sees
		// only public fields.
		Field[] fields = classInstance.getFields();
		Object obj = methodType.equals(MethodType.CONSTRUCTOR) ? returnValue : jp.getTarget();
		try {
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				// A lookup failure here aborts the whole map with a ContractException, unlike the
				// per-field read failures below.
				Field field = classInstance.getField(name);
				// For STATIC, instance fields are skipped and only static fields are read.
				if (!methodType.equals(MethodType.STATIC)) {
					// not static value
					try {
						// A field that cannot be read is logged and left out, and the remaining
						// fields are still collected.
						Object value = field.get(obj);
						map.put(name, value);
					} catch (Exception e) {
						logger.error(
								"Exception occurred during get value of field: "
										+ name, e);
					}
				} else {
					// static value
					if (Modifier.isStatic(field.getModifiers())) {
						try {
							Object value = field.get(obj);
							map.put(name, value);
						} catch (Exception e) {
							logger.error(
									"Exception occurred during get value of field: "
											+ name, e);
						}
					}
				}
			}
			return map;
		} catch (Exception e) {
			logger.error("Exception occurred during get fields: ", e);
			throw new ContractException(
					ContractException.CANNOT_GET_FIELDS);
		}
	}

	public String getObjectInfo() {
		StringBuilder info = new StringBuilder();
		info.append(" \nmethod [");
		info.append(methodSignature);
		info.append("] class [");
		info.append(className);
		info.append("] condition type [");
		info.append(annotationType.getSimpleName());
		info.append("] \ncontract expressions ");
		info.append(contracts);
		info.append(" \ncontext variables ");
		for (Iterator iter = variables.keySet().iterator(); iter
				.hasNext();) {
			String key = (String) iter.next();
			Object value = variables.get(key);
			// Internal keys are shown in the form the expressions use, so
			// codeContractArgumentValue1 prints as $args1. The order follows the HashMap and is
			// not fixed.
			if (key.startsWith("codeContractArgumentValue")) {
				key = key.replace("codeContractArgumentValue", "$args");
			} else if (key.startsWith("codeContractReturnValue")) {
				key = key.replace("codeContractReturnValue", "$return");
			}
			info.append(" [" + key + " = " + String.valueOf(value) + "]");
		}
		return info.toString();
	}
}
