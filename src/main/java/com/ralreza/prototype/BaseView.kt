/*
 * Marker interface for views, generic and contravariant in their presenter type.
 */
package com.ralreza.prototype

interface BaseView<in T> {
}
