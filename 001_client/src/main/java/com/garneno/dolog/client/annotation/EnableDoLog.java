package com.garneno.dolog.client.annotation;

import com.garneno.dolog.client.configuration.DoLogConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Starts the dolog client: settings, log distributor with its persist backend, thread bagger filter.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(DoLogConfiguration.class)
public @interface EnableDoLog {

}
