/*
 * Holds SQL statements that enable Postgres extensions, skipping ones already installed.
 */
package com.pelvalix.postgre.ext

public object PostgreExtensions {

    public val UUID: String = """CREATE EXTENSION IF NOT EXISTS "uuid-ossp";"""
}
