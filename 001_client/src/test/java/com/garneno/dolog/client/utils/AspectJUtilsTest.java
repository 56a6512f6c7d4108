/*
 * Builds a real Spring AOP proxy around UserService with AspectJProxyFactory. Its around advice
 * records what AspectJUtils reads from the join point during save, and the test then checks those
 * values. A second case gives getMethod a join point built from JDK dynamic proxies, whose
 * signature is not a method signature.
 */
package com.garneno.dolog.client.utils;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/**
 * Job 6: SpEL and masked parameters over the join point of a real Spring AOP proxy.
 */
public class AspectJUtilsTest {

    /**
     * The getters let the SpEL expression #user.name resolve through property access.
     */
    public static class User {
        private String name;
        private String password;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    public static class UserService {
        /**
         * Empty body: only the call and its arguments matter to the aspect.
         */
        public void save(User user, String token, HttpServletRequest request) {
        }
    }

    @Aspect
    public static class RecordingAspect {
        /**
         * Package-private fields set by the advice during the call and read by the test after it
         * returns.
         */
        String name;
        Map<Object, Object> params;

        /**
         * Matches any method named save, which on this proxy is UserService.save.
         */
        @Around("execution(* save(..))")
        public Object record(ProceedingJoinPoint joinPoint) throws Throwable {
            name = AspectJUtils.getExpressionValue(joinPoint, "#user.name", String.class);
            // Lists what to mask: #token is a whole argument, while #user.password is a property
            // inside one.
            params = AspectJUtils.getMethodParams(joinPoint, new String[]{"#token", "#user.password"});
            return joinPoint.proceed();
        }
    }

    @Test
    public void spelAndMaskedParamsOverTheArguments() {
        RecordingAspect aspect = new RecordingAspect();
        // UserService implements no interface, so Spring builds a class-based proxy for it.
        AspectJProxyFactory factory = new AspectJProxyFactory(new UserService());
        factory.addAspect(aspect);
        User user = new User();
        user.setName("tom");
        user.setPassword("secret");

        UserService service = factory.getProxy();
        service.save(user, "t-1", new MockHttpServletRequest());

        assertEquals("tom", aspect.name);
        assertEquals(AspectJUtils.FILTERED_VALUE, aspect.params.get("token"));
        // The masked user in params is a separate object. Its password shows FILTERED_VALUE while
        // the caller's user still holds secret, so masking must not write into the real argument.
        User shown = (User) aspect.params.get("user");
        assertEquals("tom", shown.getName());
        assertEquals(AspectJUtils.FILTERED_VALUE, shown.getPassword());
        assertEquals("secret", user.getPassword());
        // The request argument is recorded as its class rather than the instance, hence assertSame
        // against MockHttpServletRequest.class.
        assertSame(MockHttpServletRequest.class, aspect.params.get("request"));
    }

    @Test
    public void getMethodRefusesANonMethodJoinPoint() {
        // The Signature proxy answers every call with null and is not a MethodSignature. The join
        // point proxy answers every call, getSignature included, with that signature, so getMethod
        // is expected to throw IllegalArgumentException.
        Signature signature = (Signature) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Signature.class}, (proxy, method, args) -> null);
        ProceedingJoinPoint joinPoint = (ProceedingJoinPoint) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ProceedingJoinPoint.class}, (proxy, method, args) -> signature);

        assertThrows(IllegalArgumentException.class, () -> AspectJUtils.getMethod(joinPoint));
    }
}
