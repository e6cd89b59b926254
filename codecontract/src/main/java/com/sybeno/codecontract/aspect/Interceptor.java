/*
 * Checks contracts around calls to constructors and methods of classes annotated with Contract,
 * using AspectJ call pointcuts, so the checks run in the woven calling code. Each before advice
 * builds an ObjectHandler for the Pre annotation, and each after-returning advice builds one for
 * Post, adding the new object or return value where it is bound. Every advice passes its handler
 * and a MethodType to checkContracts. checkContracts initializes the handler's contracts for that
 * type, evaluates them, and throws ContractException unless evaluation returned true; errors in
 * either step are logged and count as failure. After-returning advice does not run when the call
 * throws.
 */
package com.sybeno.codecontract.aspect;

import com.sybeno.codecontract.annotation.Post;
import com.sybeno.codecontract.annotation.Pre;
import com.sybeno.codecontract.core.ContractException;
import com.sybeno.codecontract.core.ObjectHandler;
import com.sybeno.codecontract.util.LogUtillity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

// AOP interception of calls of constructors and methods with '@Contract' annotation
@Aspect
public class Interceptor { 

    // log writer
    private static LogUtillity logger = new LogUtillity(Interceptor.class);

    /**
     * Matches creation, with any arguments, of any type carrying the Contract annotation; both
     * constructor advices below use it.
     */
    @Pointcut(value = "call((@com.sybeno.codecontract.annotation.Contract *).new(..))")
    void interceptConstructorContract() {}

	@Before(value = "interceptConstructorContract()")
	public void beforeConstructorContract(JoinPoint thisJoinPoint) {
	    ObjectHandler obj = new ObjectHandler(thisJoinPoint, Pre.class);
	    checkContracts(obj, ObjectHandler.MethodType.CONSTRUCTOR);
	}

    // The variables after the call are the public fields of the new object.
    @AfterReturning(pointcut = "interceptConstructorContract()", returning = "newObject")
    public void afterConstructorContract(JoinPoint thisJoinPoint, Object newObject) {
        // For a constructor call, the value bound by returning is the newly created object.
        ObjectHandler obj = new ObjectHandler(thisJoinPoint, Post.class, newObject);
        checkContracts(obj, ObjectHandler.MethodType.CONSTRUCTOR);
    }

    /**
     * The public-non-static, non-public-non-static and static pointcuts are disjoint, so each
     * method call on an annotated type matches exactly one of them and gets one MethodType.
     */
    @Pointcut(value = "call(public !static * @com.sybeno.codecontract.annotation.Contract *.*(..))")
    void interceptPublicMethodContract() {}
    
    @Before(value = "interceptPublicMethodContract()")
    public void beforePublicMethodContract(JoinPoint thisJoinPoint) {
        ObjectHandler obj = new ObjectHandler(thisJoinPoint, Pre.class);
        checkContracts(obj, ObjectHandler.MethodType.PUBLIC);
    }

    @AfterReturning(pointcut = "interceptPublicMethodContract()", returning = "returnValue")
    public void afterPublicMethodContract(JoinPoint thisJoinPoint, Object returnValue) {
        ObjectHandler obj = new ObjectHandler(thisJoinPoint, Post.class, returnValue);
        checkContracts(obj, ObjectHandler.MethodType.PUBLIC);
    }

    @Pointcut(value = "call(!public !static * @com.sybeno.codecontract.annotation.Contract *.*(..))")
    void interceptNonPublicMethodContract() {}    

    @Before(value = "interceptNonPublicMethodContract()")
    public void beforeNonPublicMethodContract(JoinPoint thisJoinPoint) {
        ObjectHandler obj = new ObjectHandler(thisJoinPoint, Pre.class);
        checkContracts(obj, ObjectHandler.MethodType.NONPUBLIC);
    }

    /**
     * No return value is bound here, so the ObjectHandler is built without one, unlike the other
     * after-returning advice.
     */
    @AfterReturning(value = "interceptNonPublicMethodContract()")
    public void afterNonPublicMethodContract(JoinPoint thisJoinPoint) {
        ObjectHandler obj = new ObjectHandler(thisJoinPoint, Post.class);
        checkContracts(obj, ObjectHandler.MethodType.NONPUBLIC);
    }

    @Pointcut(value = "call(static * @com.sybeno.codecontract.annotation.Contract *.*(..))")
    void interceptStaticMethodContract() {}    

    @Before(value = "interceptStaticMethodContract()")
    public void beforeStaticMethodContract(JoinPoint thisJoinPoint) {
        ObjectHandler obj = new ObjectHandler(thisJoinPoint, Pre.class);
        checkContracts(obj, ObjectHandler.MethodType.STATIC);
    }

    @AfterReturning(pointcut = "interceptStaticMethodContract()", returning = "returnValue")
    public void afterStaticMethodContract(JoinPoint thisJoinPoint, Object returnValue) {
        ObjectHandler obj = new ObjectHandler(thisJoinPoint, Post.class, returnValue);
        checkContracts(obj, ObjectHandler.MethodType.STATIC);
    }

    // check contracts
    private void checkContracts(ObjectHandler obj, ObjectHandler.MethodType methodType) {
    	
        // Starting at false means an exception in either step below leaves the call marked as
        // failed.
        boolean passed = false;
        
        // check contracts
        try {
        	// Must precede checkMethodContracts; if it throws, the check is skipped and the outer
        	// handler logs the error.
        	obj.initializeContracts(methodType);
            
            try {
		        passed = obj.checkMethodContracts();
		    }
		    catch (Exception e) {
		    	logger.error("Unexpected exception during check of contracts.",e);
		    }
        }
        catch (Exception e) {
            logger.error("Unexpected exception during initialization of DBCObject.",e);
        }
        
        // Thrown from before advice, this stops the intercepted call; from after-returning advice,
        // the call has already run.
        if (!passed) {
            throw new ContractException("Contracts check failed for: " + obj.getObjectInfo());
        }
    }
}
