/*
 * Singly linked node, chained through next, holding a Token and two ints.
 */
package traductor;

final class LookaheadState {
    Token first;
    int gen;
    int arg;
    LookaheadState next;
}
