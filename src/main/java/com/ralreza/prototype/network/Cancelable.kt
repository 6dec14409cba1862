/*
 * A stop handle for a started operation, which a lambda can implement.
 */
package com.ralreza.prototype.network

fun interface Cancelable {
    fun cancel()
}
