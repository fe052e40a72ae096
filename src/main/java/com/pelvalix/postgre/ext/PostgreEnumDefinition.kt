/*
 * Pairs a SQL type name with the statement that creates it.
 */
package com.pelvalix.postgre.ext

public interface PostgreEnumDefinition {

    public val sqlName: String

    public val query: String
}
