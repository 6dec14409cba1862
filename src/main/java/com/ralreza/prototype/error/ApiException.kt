package com.ralreza.prototype.error

/** The server answered with a code that the caller does not take as success. */
class ApiException(val code: Int, msg: String?) : Exception(msg)
