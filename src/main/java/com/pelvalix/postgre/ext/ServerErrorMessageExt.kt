/*
 * Turns a server error's detail into a map by pairing the names in its first parenthesised list
 * with the values in its last. For example, Key (a, b)=(1, 2) already exists. gives {a=1, b=2}. A
 * null message, a missing detail, or a detail lacking '(' or ')' gives an empty map.
 */
package com.pelvalix.postgre.ext

import org.postgresql.util.ServerErrorMessage

public fun ServerErrorMessage?.mapDetail(): Map<String, String> {
    val detail = this?.detail ?: return emptyMap()

    val firstOpenBracketIndex = detail.indexOf('(')
    val firstCloseBracketIndex = detail.indexOf(')')

    val lastOpenBracketIndex = detail.lastIndexOf('(')
    val lastCloseBracketIndex = detail.lastIndexOf(')')
    if (firstOpenBracketIndex < 0 || lastCloseBracketIndex < 0) return emptyMap()

    val namesRange = firstOpenBracketIndex..firstCloseBracketIndex
    val valuesRange = lastOpenBracketIndex..lastCloseBracketIndex

    val names = parseList(detail.substring(namesRange))
    val values = parseList(detail.substring(valuesRange))

    // This check runs only when JVM assertions are enabled; otherwise zip keeps pairs up to the
    // shorter list.
    assert(names.size == values.size)

    return names.zip(values)
        .toMap()
}

private fun parseList(value: String): List<String> =
    value.removeSurrounding("(", ")")
        .split(',')
        .map { it.trim() }
