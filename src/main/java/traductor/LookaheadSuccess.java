/*
 * Error subclass with no state, so it can be thrown without a throws clause.
 */
package traductor;

final class LookaheadSuccess extends java.lang.Error { }
