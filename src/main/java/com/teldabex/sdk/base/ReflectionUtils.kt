package com.teldabex.sdk.base

import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1

// Builds a property reference for the given owner class and JVM getter signature.
object ReflectionUtils {

    @JvmStatic
    fun createProperty1(
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int
    ): KProperty1<*, *> {
        return Reflection.property1(PropertyReference1Impl(owner, name, signature, flags))
    }
}
