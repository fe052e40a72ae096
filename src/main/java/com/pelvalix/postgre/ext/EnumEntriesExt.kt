/*
 * Renders constant names as comma-separated single-quoted literals, e.g. 'A', 'B'.
 */
package com.pelvalix.postgre.ext

import kotlin.enums.EnumEntries

@OptIn(ExperimentalStdlibApi::class)
public fun <E : Enum<E>> EnumEntries<E>.toSql(): String =
    joinToString { "'${it.name}'" }
