package com.accenture.flutter_ifc

/**
 * Abstract with no members, so it serves only as a shared type; T is the success value's type.
 */
abstract class BaseResult<out T>
