/*
 * Unchecked exception type, declared with no fields or constructors of its own.
 */
package com.garneno.dolog.client.exception;

public class CollectOutOfLimitException extends RuntimeException {

}
