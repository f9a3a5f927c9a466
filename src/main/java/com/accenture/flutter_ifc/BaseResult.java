package com.accenture.flutter_ifc;

/**
 * Abstract with no members, so it serves only as a shared type.
 */
public abstract class BaseResult {
}
