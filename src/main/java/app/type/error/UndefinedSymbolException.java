/*
 * Unchecked Error that lookup throws when no scope holds the name.
 */
package app.type.error;

public final class UndefinedSymbolException extends Error
{
}
