/*
 * Checks whether a PostgreSQL driver exception is a unique violation, optionally only for the
 * given constraint names. A missing server message or constraint name never matches a given name.
 */
package com.pelvalix.postgre.ext

import org.postgresql.util.PSQLException
import org.postgresql.util.PSQLState

public fun PSQLException.isUniqueViolation(): Boolean =
    sqlState == PSQLState.UNIQUE_VIOLATION.state

public fun PSQLException.isUniqueViolation(constraint: String): Boolean =
    sqlState == PSQLState.UNIQUE_VIOLATION.state && serverErrorMessage?.constraint == constraint

public fun PSQLException.isUniqueViolation(vararg constraints: String): Boolean =
    if (sqlState == PSQLState.UNIQUE_VIOLATION.state) {
        serverErrorMessage?.constraint in constraints
    } else {
        false
    }
