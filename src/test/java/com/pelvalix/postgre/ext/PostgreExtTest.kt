/*
 * Runs against a live PostgreSQL server named by POSTGRES_URL, or a local default, to check that
 * the enum type definition and the UUID extension text can be executed twice, and that
 * isUniqueViolation and mapDetail give the right results for real and hand-built errors.
 */
package com.pelvalix.postgre.ext

import java.sql.DriverManager
import java.sql.Statement
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.postgresql.util.PSQLException
import org.postgresql.util.ServerErrorMessage

class PostgreExtTest {

    enum class Color { RED, GREEN, BLUE }

    private val connection = DriverManager.getConnection(
        System.getenv("POSTGRES_URL") ?: "jdbc:postgresql://localhost:5432/test?user=root"
    )

    /**
     * Closing the connection after the block means each test can call statement or failure only
     * once.
     */
    private fun <T> statement(block: (Statement) -> T) = connection.use { it.createStatement().use(block) }

    /**
     * Runs the SQL in order on one statement; the first failing one throws, so any later ones are
     * skipped.
     */
    private fun failure(vararg sql: String) = assertFailsWith<PSQLException> {
        statement { s -> sql.forEach { s.execute(it) } }
    }

    @Test
    fun enumDefinitionCreatesTypeAndReruns() {
        val definition = DefaultPostgreEnumDefinition<Color>("test_color")
        statement { s ->
            s.execute("DROP TYPE IF EXISTS test_color")
            s.execute(definition.query)
            // The second execution shows the query succeeds when the type already exists.
            s.execute(definition.query)
            val rs = s.executeQuery("SELECT enum_range(null::test_color)::text")
            rs.next()
            assertEquals("{RED,GREEN,BLUE}", rs.getString(1))
        }
    }

    @Test
    fun uuidExtensionReruns() {
        // The UUID text is placed twice before the select, so it must be rerunnable.
        statement { it.execute("${PostgreExtensions.UUID} ${PostgreExtensions.UUID} SELECT uuid_generate_v4()") }
    }

    @Test
    fun duplicateInsertIsUniqueViolation() {
        val e = failure(
            "CREATE TEMP TABLE pair (a int, b text, CONSTRAINT pair_a_b_key UNIQUE (a, b))",
            "INSERT INTO pair VALUES (1, 'x')",
            "INSERT INTO pair VALUES (1, 'x')",
        )
        assertTrue(e.isUniqueViolation())
        assertTrue(e.isUniqueViolation("pair_a_b_key"))
        assertFalse(e.isUniqueViolation("other_key"))
        assertTrue(e.isUniqueViolation("other_key", "pair_a_b_key"))
        // An empty list of names gives false even for a real unique violation.
        assertFalse(e.isUniqueViolation(*emptyArray<String>()))
        assertEquals(mapOf("a" to "1", "b" to "x"), e.serverErrorMessage.mapDetail())
    }

    @Test
    fun otherErrorIsNoUniqueViolation() {
        val e = failure("SELECT 1 / 0")
        assertFalse(e.isUniqueViolation())
        assertFalse(e.isUniqueViolation("pair_a_b_key"))
        assertFalse(e.isUniqueViolation("other_key", "pair_a_b_key"))
        assertEquals(emptyMap(), e.serverErrorMessage.mapDetail())
        assertEquals(emptyMap(), (null as ServerErrorMessage?).mapDetail())
        // The leading D marks the detail field, and that detail has no parentheses, so the result
        // is empty.
        assertEquals(emptyMap(), ServerErrorMessage("Dno parentheses").mapDetail())
    }
}
