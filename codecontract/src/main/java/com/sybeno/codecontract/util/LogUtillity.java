/*
 * Wraps a log4j Logger named after a given class and adds reflection dumps at debug level: the
 * fields of that class, the methods and constructors of any class passed in, and the value element
 * of an annotation. It also passes plain debug and error messages straight to the logger. The
 * static block runs when the class is loaded, before any constructor, so the root logger is set up
 * with BasicConfigurator before the first message. Reflection failures are caught and their stack
 * traces printed, so none of the print methods throws them to the caller.
 */
package com.sybeno.codecontract.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class LogUtillity {
	private Logger logger;
	/**
	 * The class that printFields inspects; it also names the logger in the constructor.
	 */
	private Class classInstance;

	private static boolean configured = false;
	static
	{
		if( !configured)
			BasicConfigurator.configure();
	}
	
	public LogUtillity(Class classInstance) {
		this.classInstance = classInstance;
		logger = Logger.getLogger(classInstance);
	}
	
	public void printFields() {
		
		try {
			// getDeclaredFields returns every field declared here whatever its access, but no
			// inherited ones, while getFields returns only public fields, inherited ones included;
			// for Human that gives humanName and numberTeeth, then numberTeeth, subspeciesName and
			// description.
			Field[] declaredFields = this.classInstance.getDeclaredFields();
			Field[] fields = this.classInstance.getFields();
			
			logger.debug("CLASS: " + this.classInstance.getName());
			
			for (int i = 0; i < declaredFields.length; i++) {
				logger.debug("DECLARED FIELDS: "
							+ declaredFields[i].getName());
			}
			for (int i = 0; i < fields.length; i++) {
				logger.debug("PUBLIC FIELDS: "
						+ fields[i].getName());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inspects the class passed in, not the one given to the constructor, but messages still go to
	 * the constructor's logger.
	 */
	public void printMethods(Class classInstance) {
		
		try {
			
			// Declared methods only, so inherited methods are not listed.
			Method[] methods = classInstance.getDeclaredMethods();
			logger.debug("CLASS: " + classInstance.getName());
			for (int i = 0; i < methods.length; i++) {
				logger.debug("METHOD: "
							+ methods[i].toString());
			}
			
			Constructor[] constructor = classInstance.getDeclaredConstructors();
			logger.debug("CLASS: " + classInstance.getName());
			for (int i = 0; i < constructor.length; i++) {
				logger.debug("CONSTRUCTOR: "
							+ constructor[i].toString());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void printAnnotation(Annotation annotation){
		// getMethods on the annotation type returns its elements along with public methods from
		// Annotation and Object such as toString, so the count is larger than the number of
		// elements.
		Method[] annotationMethods = annotation.annotationType().getMethods();
		logger.debug("Annotation methods count: " + annotationMethods.length);
		
		for (int j = 0; j < annotationMethods.length; j++) {

			logger.debug("Annotation method name: " + annotationMethods[j].getName());

			// Only the element named value is invoked; other elements are just logged by name.
			if (annotationMethods[j].getName().equals("value")) {
				Method valueMethod = annotationMethods[j];

				try {
					Object annotationValue = valueMethod.invoke(annotation,null);
					
					new Exception().printStackTrace();
					
					logger.debug("Annotation value: " + annotationValue.toString());
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
	public void debug(String string){
		logger.debug(string);
	}
	
	public void debug(String string, Throwable t){
		logger.debug(string, t);
	}
	
	public void error(String string){
		logger.error(string);
	}
	
	public void error(String string, Throwable t){
		logger.error(string, t);
	}
	
}
