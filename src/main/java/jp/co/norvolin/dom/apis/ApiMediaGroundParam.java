/*
 * Empty class with no fields or methods, so it carries no request values.
 */
package jp.co.norvolin.dom.apis;

public class ApiMediaGroundParam {}
