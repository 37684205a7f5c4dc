/*
 * Checked exception that insert throws for reserved or already-declared names.
 */
package app.type.error;

public final class DuplicateSymbolException extends Exception
{
}
