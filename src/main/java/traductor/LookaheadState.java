package traductor;

final class LookaheadState {
    Token token;
    int index;
    int depth;
    LookaheadState next;
}
