package com.garneno.dolog.client.utils;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.AspectJAopUtils;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.util.CollectionUtils;

/**
 * @Description: AspectJ's utils tool
 */
public class AspectJUtils extends AspectJAopUtils {

    private static final Logger log = LoggerFactory.getLogger(AspectJUtils.class);

    /**
     * if filter
     */
    public static final String FILTERED_VALUE = "***";

    /**
     * get expression value
     *
     * @param joinPoint   joinPoint
     * @param spEL        spEL expression
     * @param desiredType return type
     * @param <T>         return type
     * @return return T
     */
    public static <T> T getExpressionValue(ProceedingJoinPoint joinPoint, String spEL, Class<T> desiredType) {
        /** init SPel */
        ExpressionParser parser = new SpelExpressionParser();
        // A new parser is built on each call, so expressions are reparsed every time.
        Expression expression = parser.parseExpression(spEL);
        EvaluationContext context = initAspectContext(joinPoint);
        if (desiredType != null) {
            return expression.getValue(context, desiredType);
        } else {
            return (T) expression.getValue(context);
        }
    }

    /**
     * get expression value
     *
     * @param joinPoint joinPoint
     * @param spEL      spEL expression
     * @param <T>       return type
     * @return return T
     */
    public static <T> T getExpressionValue(ProceedingJoinPoint joinPoint, String spEL) {
        /** init SPel */
        ExpressionParser parser = new SpelExpressionParser();
        Expression expression = parser.parseExpression(spEL);
        EvaluationContext context = initAspectContext(joinPoint);
        return (T) expression.getValue(context);
    }

    /**
     * get expression value
     *
     * @param context context
     * @param spEL spEL expression
     * @param <T> return type
     * @return return T
     */
    public static <T> T getExpressionValue(EvaluationContext context, String spEL) {
        ExpressionParser parser = new SpelExpressionParser();
        Expression expression = parser.parseExpression(spEL);
        return (T) expression.getValue(context);
    }

    /**
     * init aspect's context, return EvaluationContext with local
     *
     * @param joinPoint join point
     * @return context
     */
    public static EvaluationContext initAspectContext(ProceedingJoinPoint joinPoint) {
        /** init context */
        StandardEvaluationContext context = new StandardEvaluationContext();
        /** get method parameters' name */
        DefaultParameterNameDiscoverer nameDiscoverer = new DefaultParameterNameDiscoverer();
        // getParameterNames returns null when no names can be discovered; no variable is set then.
        String[] parameterNames = nameDiscoverer.getParameterNames(getMethod(joinPoint));
        /** get method arguments' value */
        Object[] args = joinPoint.getArgs();
        // Each argument is exposed as #name in the expression, taking its name from the parameter
        // at the same index.
        for (int i = 0; parameterNames != null && i < parameterNames.length; i++) {
            context.setVariable(parameterNames[i], args[i]);
        }
        return context;
    }

    /**
     * Obtain the name and value of all method parameters, and filter sensitive or unnecessary information according to the filter string
     *
     * @param joinPoint joinPoint
     * @return Map
     */
    public static Map<Object, Object> getMethodParams(ProceedingJoinPoint joinPoint, String[] filterDataFields) {
        /** Analyze the filtration string, split it and get the parameter properties to be filtered */
        Map<String, List<String>> filterMap = new HashMap<>();
        // Filter syntax: "#param" masks the whole argument, and "#param.prop" masks one property
        // on a clone. For example, ["#user.password", "#token"] gives {user:[password],
        // token:[no]}. Only the first dot splits, so "a.b.c" gives key a and property "b.c".
        if (filterDataFields != null && filterDataFields.length > 0) {
            for (String filter : filterDataFields) {
                String key = null;
                String value = null;
                if (filter.contains(".")) {
                    // filter object property
                    key = filter.substring(0, filter.indexOf("."));
                    value = filter.substring(filter.indexOf(".") + 1, filter.length());
                } else {
                    // filter basic data types or the whole object
                    key = filter;
                    value = "no";
                }
                key = key.replace("#", "");
                if (filterMap.containsKey(key)) {
                    filterMap.get(key).add(value);
                } else {
                    List<String> list = Lists.newArrayList(value);
                    filterMap.put(key, list);
                }
            }
        }

        Map<Object, Object> methodParams = new HashMap<>();
        if (joinPoint.getArgs() != null && joinPoint.getArgs().length > 0) {
            /* Obtain parameter name */
            DefaultParameterNameDiscoverer nameDiscoverer = new DefaultParameterNameDiscoverer();
            String[] parameterNames = nameDiscoverer.getParameterNames(getMethod(joinPoint));
            /** get method arguments' value */
            Object[] args = joinPoint.getArgs();
            for (int i = 0; parameterNames != null && i < parameterNames.length; i++) {
                if (filterMap.containsKey(parameterNames[i])) {
                    List<String> listPropertys = filterMap.get(parameterNames[i]);
                    if (!CollectionUtils.isEmpty(listPropertys)) {
                        // Masks the whole argument only when "no" is the sole entry. If the same
                        // parameter also has properties, "no" is treated as a property name and is
                        // logged as a failure.
                        if (listPropertys.size() == 1 && "no".equals(listPropertys.get(0))) {
                            // If the object is a basic data type, except for the whole replacement, it will be ignored
                            // when replacing the attribute, which means that the string method cannot be called,
                            // causing an error. Therefore, it will be replaced here in advance
                            methodParams.put(parameterNames[i], FILTERED_VALUE);
                        } else {
                            /* There are object properties in ignoring it, only filtering the properties that need to be ignored */
                            try {
                                // The argument is cloned so that masking never alters the real
                                // argument passed to the method. If cloning fails, the parameter
                                // is left out of the map entirely.
                                Object afterObject = BeanUtils.cloneBean(args[i]);
                                for (String name : listPropertys) {
                                    try {
                                        /** Replace the property. If the property to be replaced does not exist, it will be ignored */
                                        BeanUtils.setProperty(afterObject, name, FILTERED_VALUE);
                                    } catch (Exception e) {
                                        log.error(e.getMessage(), e);
                                    }
                                }
                                methodParams.put(parameterNames[i], afterObject);
                            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        methodParams.put(parameterNames[i], args[i]);
                    }
                } else {
                    /* Throw out and filter the data of HttpServletResponse and HttpServletRequest */
                    if ((args[i] instanceof HttpServletResponse) || (args[i] instanceof HttpServletRequest) ||
                            (args[i] instanceof InputStream) || (args[i] instanceof OutputStream)) {
                        methodParams.put(parameterNames[i], args[i].getClass());
                    } else {
                        methodParams.put(parameterNames[i], args[i]);
                    }
                }
            }
        }
        return methodParams;
    }

    /**
     * Get the method declared in the component
     *
     * @param joinPoint joinPoint
     * @return Method
     */
    public static Method getMethod(ProceedingJoinPoint joinPoint) {
        /** get signature */
        Signature sig = joinPoint.getSignature();
        // Only method join points are supported. Anything else is rejected.
        if (!(sig instanceof MethodSignature)) {
            throw new IllegalArgumentException("该切入点只能用于方法");
        }
        return ((MethodSignature) sig).getMethod();
    }

}
