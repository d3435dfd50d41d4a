/*
 * Adds no members; catch blocks for ExceptionInInitializerError also catch it.
 */
package com.dortano.error;

public class ConfigException extends ExceptionInInitializerError
{

}
