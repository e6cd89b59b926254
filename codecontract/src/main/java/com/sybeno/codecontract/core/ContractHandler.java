package com.sybeno.codecontract.core;

import com.sybeno.codecontract.annotation.Contract;
import com.sybeno.codecontract.annotation.Invar;
import com.sybeno.codecontract.annotation.Post;
import com.sybeno.codecontract.annotation.Pre;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// handles annotations on class elements and returns available contracts
public class ContractHandler {
	
    // java packages exceptions
	private static final String JAVA_PACKAGE_PREFFIX = "java.";
	/**
	 * Superclasses and interfaces whose names start with these prefixes are skipped when
	 * collecting post-conditions; such interfaces are also skipped for invariants.
	 */
	private static final String JAVAX_PACKAGE_PREFFIX = "javax.";

    // get all java annotations
    public static ArrayList<String> getContracts(Class classInstance, Class annotationType, String signature, boolean getInvariants) {
    	
    	// Stays null for annotation types other than Pre and Post, so callers must handle null.
    	ArrayList<String> contracts = null;
    	
        // check annotation type
        if (annotationType.equals(Pre.class)) {
        	contracts = getPreConditions(classInstance, signature, getInvariants);
        }
        else if (annotationType.equals(Post.class)) {
        	contracts = getPostConditions(classInstance, signature, getInvariants);
        }
        
		return contracts;
    }
    
    // get static method contracts
    public static String getStaticContracts(Class classInstance, Class annotationType, String signature) {
    	// Looks only at the class's own declared method, with no supertypes and no invariants.
    	// Null if the class lacks @Contract, no method matches, or the method has no such
    	// annotation.
    	String contract = null;
    	// check annotation
        if (classInstance.getAnnotation(Contract.class) != null) {
    	    Method method = getMethodBySignature(classInstance, signature);
            if (method != null) {
                contract = getAnnotationValue(annotationType, method);
            }
        }
        return contract;
    }

    // get constructor contracts
    public static ArrayList<String> getConstructorContracts(Class classInstance, Class annotationType, String signature) {
        // Never null; empty when the class lacks @Contract or no constructor matches.
        ArrayList<String> contracts = new ArrayList<String>();
        // check annotation
        if (classInstance.getAnnotation(Contract.class) != null) {
            Constructor constructor = getConstructorBySignature(classInstance, signature);
            if (constructor != null) {
                String contract = getConstructorAnnotationValue(annotationType, constructor);
                if (contract != null) {
                    contracts.add(contract);
            	}
                // add class invariants to post-condition
                if (annotationType.equals(Post.class)) {
	                // Invariants are appended only for Post, so they must hold after construction
	                // but are not required before it.
	                ArrayList<String> invariants = getInvariants(classInstance);
		            if (invariants != null) {
		        	    contracts.addAll(invariants);
		            }
                }
            }
        }
        return contracts;
    }

    // get post conditions as list of strings recursively
    private static ArrayList<String> getPostConditions(Class classInstance, String signature, boolean getInvariants) {
        // Order is this method's post-condition, then this class's own invariants when requested,
        // then the superclass chain, then each interface in declaration order. A class without
        // @Contract adds nothing itself, but its supertypes are still searched.
        ArrayList<String> contracts = new ArrayList<String>();

        // get post-conditions
        // check annotation
    	if (classInstance.getAnnotation(Contract.class) != null) {
            // get method by signature
	    	Method method = getMethodBySignature(classInstance, signature);
	        if (method != null) {
	        	// get post-condition from method
	            String currentContract = getAnnotationValue(Post.class, method);
	            if (currentContract != null) {
	                contracts.add(currentContract);
	            }
	        }
            if (getInvariants) {
                contracts.addAll(getClassInvariants(classInstance));
            }
    	}
    	
        // get post-conditions from super class
        try {
            Class superClass = classInstance.getSuperclass();
            // check super class exists 
            if (superClass != null) {
            	String superClassName = superClass.getName();
            	// check super class not from 'java.' or 'javax.' package
                if (!superClassName.startsWith(JAVA_PACKAGE_PREFFIX) && !superClassName.startsWith(JAVAX_PACKAGE_PREFFIX)) {
                	// Every occurrence of this class's name, but not of a longer name that begins
                	// with it, is replaced so the signature matches
                	// the supertype's method, e.g. "int a.B.size()" with superclass a.A becomes
                	// "int a.A.size()".
                	String superClassSign = signature.replaceAll(Pattern.quote(classInstance.getName()) + "(?![\\w$])", Matcher.quoteReplacement(superClassName));
                    // recursively add post-conditions from superclass
                    ArrayList<String> superMethodContracts = getPostConditions(superClass, superClassSign, getInvariants);
                    if (!superMethodContracts.isEmpty()) {
                        contracts.addAll(superMethodContracts);
                    }
                }
            }

            // get post-conditions from interfaces
            Class[] interfaces = classInstance.getInterfaces();
            for (int i=0;i<interfaces.length;i++) {
            	Class currentInterface = interfaces[i];
            	String interfaceName = currentInterface.getName();
            	// check interface not from 'java.' or 'javax.' package
                if (!interfaceName.startsWith(JAVA_PACKAGE_PREFFIX) && !interfaceName.startsWith(JAVAX_PACKAGE_PREFFIX)) {
                    String interfaceSign = signature.replaceAll(Pattern.quote(classInstance.getName()) + "(?![\\w$])", Matcher.quoteReplacement(interfaceName));
                	// recursively add post-conditions from interface
                    ArrayList<String> interfaceMethodContracts = getPostConditions(currentInterface, interfaceSign, getInvariants);
                	if (!interfaceMethodContracts.isEmpty()) {
                        contracts.addAll(interfaceMethodContracts);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        	// Any failure while walking supertypes, including a ContractException from a nested
        	// call, surfaces with this message and the original exception wrapped.
        	throw new ContractException(ContractException.CANNOT_GET_METHOD_CONTRACTS, e);
        }
        return contracts;
    }

    /**
     * Unlike post-conditions, only this class's own method is searched, not its supertypes;
     * invariants, when requested, come from the whole hierarchy.
     */
    private static ArrayList<String> getPreConditions(Class classInstance, String signature, boolean getInvariants) {
        ArrayList<String> contracts = new ArrayList<String>();

        // check annotation
    	if (classInstance.getAnnotation(Contract.class) != null) {
            // get method by signature
	    	Method method = getMethodBySignature(classInstance, signature);
	        if (method != null) {
	        	// get pre-condition from method
	            String preCondition = getAnnotationValue(Pre.class, method);
	            if (preCondition != null) {
	                contracts.add(preCondition);
	            }
	        }
            if (getInvariants) {
                contracts.addAll(getInvariants(classInstance));
            }
    	}
        return contracts;
    }

    // return all annotated class values
    public static ArrayList<String> getClassInvariants(Class classInstance) {
        // Only members declared by this class; supertypes are added by getInvariants or by the
        // recursion in getPostConditions. Field invariants come before method invariants.
        ArrayList<String> invariants = new ArrayList<String>(0);

        // get invariants of public fields declared in the class
        invariants.addAll(getFieldInvariants(classInstance));
        // get invariants of public methods declared in the class
        invariants.addAll(getMethodInvariants(classInstance));

        return invariants;
    }
    
    // get all class invariants from annotations
    public static ArrayList<String> getInvariants(Class classInstance) {

    	ArrayList<String> invariants = getClassInvariants(classInstance);

        // The superclass walk is not filtered by package and stops where getSuperclass() returns
        // null, above Object or at an interface; only interfaces are filtered.
        try {
	        // get all superclass invariants from annotations
	        Class superClass = classInstance.getSuperclass();
	        if (superClass != null) {
	            // recursively add invariants from superclass
	            invariants.addAll(getInvariants(superClass));
	        }
	
	        // get all interfaces invariants from annotations fields
	        Class[] interfaces = classInstance.getInterfaces();
	        for (int i=0;i<interfaces.length;i++) {
	        	Class currentInterface = interfaces[i];
	        	String interfaceName = currentInterface.getName();
	        	// check interface not from 'java.' or 'javax.' package
	            if (!interfaceName.startsWith(JAVA_PACKAGE_PREFFIX) && !interfaceName.startsWith(JAVAX_PACKAGE_PREFFIX)) {
	            	// recursively add invariants from  interface
	            	invariants.addAll(getInvariants(currentInterface));
	            }
	        }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new ContractException(ContractException.CANNOT_GET_INVARIANTS, e);
        }

        return invariants;
    }

    // return all annotated method values
    private static ArrayList<String> getMethodInvariants(Class classInstance) {
        // getMethods() returns public methods, inherited ones included; the getDeclaredMethod
        // check below keeps only those declared here, so each inherited invariant is collected at
        // its own level.
        Method[] methods = classInstance.getMethods();
        ArrayList<String> invariants = new ArrayList<String>();
        try {
        	// get invariant annotations of public methods declared in the class
            for (int j=0; j<methods.length;j++) {
            	String annotationValue = null;
                Method method = methods[j];
                String methodName = method.getName();

                // get method only if it exist in class (not from java or other interfaces that have no DBC Invariants annotation)
                try {
                	// getDeclaredMethod throws exception if the method is not declared in the class
                	classInstance.getDeclaredMethod(methodName, method.getParameterTypes());
                }
                catch(NoSuchMethodException nsme) {
                	continue;
                }
                // get annotation if exist, otherwise skip
                Annotation invar = method.getAnnotation(Invar.class);
                if (invar != null) {
	                // get value of invariant
	                Object invarValue = null;
		            try {
		                // value() is read reflectively, so an annotation type without it fails
		                // here.
		                Method valueMethod = invar.annotationType().getMethod("value", (Class[]) null);
		                invarValue = valueMethod.invoke(invar, (Object[]) null);
		                annotationValue = invarValue.toString();
                        // Empty invariant values are dropped.
                        if (!annotationValue.equals("")) {
		                    invariants.add(annotationValue);
                        }
	                }
	                catch (Exception e) {
	                	throw new ContractException(ContractException.CANNOT_GET_METHODS_ANNOTATION_VALUE);
	                }
                }
            }
        }
        catch (Exception e) {
        	// This also catches the ContractException thrown above, so callers see
        	// CANNOT_GET_METHODS with no wrapped exception.
        	throw new ContractException(ContractException.CANNOT_GET_METHODS);
        }
        return invariants;
    }

    // return all annotated class field values
    private static ArrayList<String>  getFieldInvariants(Class classInstance) {
        // Only public fields; inherited ones are filtered out below as for methods.
        Field[] fields = classInstance.getFields();
        ArrayList<String> invariants = new ArrayList<String>();
        try {
        	// get invariant annotations of public fields declared in the class
            for (int j=0; j<fields.length;j++) {
            	String annotationValue = null;
                Field field = null;
                String fieldName = fields[j].getName();
                
                // get field only if it exist in class (not from java or other interfaces that have no DBC Invariants annotation)
                try {
                	// getDeclaredField throws exception if the field is not declared in the class
                	classInstance.getDeclaredField(fieldName);
                }
                catch(NoSuchFieldException nsfe) {
                	continue;
                }
    
                // get public field
                field = classInstance.getField(fieldName);
                // get field annotation if exists
                Annotation invar = field.getAnnotation(Invar.class);
                if (invar != null) {
	                // get value of invariant   
	                Object invarValue = null;
		            try {
		                Method valueMethod = invar.annotationType().getMethod("value", (Class[]) null);
		                invarValue = valueMethod.invoke(invar, (Object[]) null);
		                annotationValue = invarValue.toString();
                        if (!annotationValue.equals("")) {
		                    invariants.add(annotationValue);
                        }
	                }
	                catch (Exception e) {
	                	throw new ContractException(ContractException.CANNOT_GET_FIELDS_ANNOTATION_VALUE);
	                }
                }
            }
        }
        catch (Exception e) {
        	// As with methods, this replaces the inner ContractException, so callers see
        	// CANNOT_GET_FIELDS with no wrapped exception.
        	throw new ContractException(ContractException.CANNOT_GET_FIELDS);
        }
        return invariants;
    }

    // get method by signature
    public static Method getMethodBySignature(Class classInstance, String signature) {
    	// Searches methods of any access declared here, not inherited ones, and returns the first
    	// match in getDeclaredMethods() order.
    	Method[] methods = classInstance.getDeclaredMethods();
    	String signatureString = trimMethodSignature(signature);
    	for (int i=0; i<methods.length; i++) {
    		String methodString = methods[i].toString();
    		methodString = trimMethodSignature(methodString);
    		// A prefix match lets the method string carry a trailing throws clause that the
    		// signature lacks.
    		if (methodString.startsWith(signatureString)) {
    			return methods[i];
    		}
    	}
    	return null;
    }

    // get constructor by signature
    public static Constructor getConstructorBySignature(Class classInstance, String signature) {
    	// Interfaces have no constructors, so null is returned for them.
    	if (!classInstance.isInterface()) {
    		Constructor[] constructors = classInstance.getDeclaredConstructors();
    	    String signatureString = trimMethodSignature(signature);
            for (int i=0; i<constructors.length; i++) {
            	String constructorString = constructors[i].toString();
            	constructorString = trimMethodSignature(constructorString);
            	if (constructorString.startsWith(signatureString)) {
            		return constructors[i];
            	}
            }
    	}
    	return null;
    }
    
    // get annotation value
    private static String getAnnotationValue(Class annotationType, Method method) {
        // get method annotation
        Annotation methodAnnotation = null;
        if (annotationType.equals(Pre.class)) {
            methodAnnotation = method.getAnnotation(Pre.class);
        }
        else if (annotationType.equals(Post.class)) {
            methodAnnotation = method.getAnnotation(Post.class);
        }
        // Null when the method has no Pre or Post annotation, or when annotationType is neither.
        if (methodAnnotation == null) {
        	return null;
        }

        // get value of annotation
        String annotationValue = null;
    	try {
	        Method valueMethod = methodAnnotation.annotationType().getMethod("value", (Class[]) null);
	        Object value = valueMethod.invoke(methodAnnotation, (Object[]) null);
	        annotationValue = value.toString();
    	}
    	catch(Exception e) {
    		throw new ContractException(ContractException.CANNOT_GET_METHOD_ANNOTATION_VALUE, e);
    	}
        return annotationValue;
    }

    // get constructor annotation value
    private static String getConstructorAnnotationValue(Class annotationType, Constructor constructor) {
        // get constructor annotation
        Annotation constructorAnnotation = constructor.getAnnotation(annotationType);
        if (constructorAnnotation == null) {
            return null;
        }
        String annotationValue = null;
        try {
            Method valueMethod = constructorAnnotation.annotationType().getMethod("value", (Class[]) null);
            Object value = valueMethod.invoke(constructorAnnotation, (Object[]) null);
            annotationValue = value.toString();
        }
        catch(Exception e) {
            throw new ContractException(ContractException.CANNOT_GET_CONSTRUCTOR_ANNOTATION_VALUE, e);
        }
        return annotationValue;
    }
    
    // normalize a method or constructor signature for prefix comparison
	private static String trimMethodSignature(String longString) {
    	// Strips the first " abstract interface " and then the first " abstract ", turns '$' into
    	// '.' so nested class names match, and drops spaces after commas in the parameter part.
    	// Example: "public abstract int a.B$C.f(int, long)" becomes "public int
    	// a.B.C.f(int,long)". The input must contain '(', otherwise substring throws.
    	if (longString.indexOf(" abstract interface ")>-1) {
        	longString = longString.replaceFirst(" abstract interface "," ");
    	}
    	if (longString.indexOf(" abstract ")>-1) {
        	longString = longString.replaceFirst(" abstract "," ");
    	}
		if (longString.indexOf("$")>-1) {
			longString = longString.replace('$', '.');
		}
		int idx = longString.indexOf("(");
		String preffix = longString.substring(0, idx);
		String suffix = longString.substring(idx);
		suffix = suffix.replaceAll(", ", ",");
		StringBuffer buff = new StringBuffer(preffix);
		buff.append(suffix);
		return buff.toString();
	}
	
}
