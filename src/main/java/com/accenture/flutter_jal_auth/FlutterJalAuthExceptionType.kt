package com.accenture.flutter_jal_auth

/** The error types Dart's FlutterJalAuthApi tells apart; the ordinal is the number sent. */
enum class FlutterJalAuthExceptionType {
    JalAuthenticationException,
    JalInvalidKeyIdException,
    UnknownException
}
