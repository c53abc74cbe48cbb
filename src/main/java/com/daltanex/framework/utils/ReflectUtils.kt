/*
 * A small chain over reflection: reflect() names a class, field() steps to a field's value (such
 * as a Kotlin object's INSTANCE) and method() calls the first method whose name and arguments
 * fit. Failures throw to the caller.
 */
package com.daltanex.framework.utils

import java.lang.reflect.Method

class ReflectUtils private constructor(private val type: Class<*>, private val target: Any?) {

    fun field(name: String): ReflectUtils {
        val field = type.getDeclaredField(name).apply { isAccessible = true }
        val value = field.get(target)
        return ReflectUtils(value?.javaClass ?: field.type, value)
    }

    fun method(name: String, vararg args: Any?): ReflectUtils {
        val method = findMethod(name, args)
        val result = method.invoke(target, *args)
        return ReflectUtils(result?.javaClass ?: method.returnType, result)
    }

    private fun findMethod(name: String, args: Array<out Any?>): Method {
        return (type.methods + type.declaredMethods).first { m ->
            m.name == name && m.parameterTypes.size == args.size &&
                    m.parameterTypes.indices.all { i -> args[i] == null || m.parameterTypes[i].isPrimitive || m.parameterTypes[i].isInstance(args[i]) }
        }.apply { isAccessible = true }
    }

    companion object {
        fun reflect(className: String): ReflectUtils = ReflectUtils(Class.forName(className), null)
    }
}
