/*
 * Builds a PostgreEnumDefinition whose query creates a Postgres enum type named sqlName, with one
 * label per constant name of E in declaration order.
 */
package com.pelvalix.postgre.ext

import kotlin.enums.enumEntries

@Suppress("FunctionName")
@OptIn(ExperimentalStdlibApi::class)
public inline fun <reified E : Enum<E>> DefaultPostgreEnumDefinition(sqlName: String): PostgreEnumDefinition =
    object : PostgreEnumDefinition {
        override val sqlName = sqlName
        // The DO block catches only duplicate_object, so rerunning it keeps any existing type
        // unchanged.
        override val query = """
            DO $$ BEGIN
                CREATE TYPE $sqlName AS ENUM(${enumEntries<E>().toSql()});
            EXCEPTION
                WHEN duplicate_object THEN null;
            END $$;
        """.trimIndent()
    }
