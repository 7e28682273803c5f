/*
 * Takes the first value of a wrapper map and ignores any others; an empty map throws
 * ModelConversionException naming the field and class.
 */
package com.dortedex.avhs.communication.models

import com.dortedex.avhs.communication.ModelConversionException

fun <T> unwrap(wrapper: Map<String, T>, name: String, clazz: Class<*>)
: T = wrapper.values.firstOrNull() ?: throw ModelConversionException(name, clazz)

@JvmName("unwrapMap")
fun <T> Map<String, T>.unwrap(name: String, clazz: Class<*>): T = unwrap(this, name, clazz)
