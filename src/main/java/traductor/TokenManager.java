/*
 * Splits the input into tokens: getNextToken skips blanks, brace comments and "--" line comments,
 * then returns a token for each literal, word or operator, or throws LexicalException for a
 * character that matches nothing. Keywords and operators are found by matching their quoted image
 * in tokenImage. Reading, position and image all come from CharStream's static state, so within
 * each token beginToken must come before next, accept and unread.
 */
package traductor;

import java.io.IOException;

/**
 * Analizador léxico de adac: agrupa los caracteres de CharStream en tokens
 * cuyo tipo es su índice en ParserConstants.tokenImage.
 */
public final class TokenManager implements ParserConstants {

  /** CharStream es estático: se lee a través de sus métodos de clase. */
  public TokenManager(CharStream stream) {
  }

  public Token getNextToken() {
    for (;;) {
      char first;
      int c;
      try {
        first = CharStream.beginToken();
      } catch (IOException e) {
        // An IOException from beginToken marks end of input and gives kind 0 with empty text.
        return newToken(0);                                   /* <EOF>              */
      }
      switch (first) {
      case ' ':
      case '\t':
      case '\n':
      case '\r':
        continue;
      case '{':                                               /* "{" ... "}"        */
        // An unclosed brace comment silently consumes the rest of the input.
        while ((c = next()) != '}' && c != -1) { }
        continue;
      case '-':
        if (accept('-')) {                                    /* <COMMENT>          */
          while ((c = next()) != '\n' && c != '\r' && c != -1) { }
          continue;
        }
        // A lone '-' falls through to the single-character lookup below.
        break;
      case '\'':                                              /* <tCONST_CHAR>      */
        // Only quote, one character, quote is accepted; with 'ab' the second accept fails, so the
        // lone quote goes to the lookup.
        if (next() != -1 && accept('\'')) return newToken(9);
        break;
      case '"':                                               /* <tCONST_STRING>    */
        // A string may not span lines; an unterminated one falls through to the lookup.
        while ((c = next()) != '"' && c != '\n' && c != '\r' && c != -1) { }
        if (c == '"') return newToken(10);
        break;
      case ':':
      case '>':
      case '<':                                               /* ":=" ">=" "<=" "<>" */
        // && binds tighter than ||, so only '<' tries '>' after '=' fails; "<>" unreads the '>'
        // once, then accepts it.
        if (accept('=') || first == '<' && accept('>')) return newToken(kindOf(CharStream.getImage()));
        break;
      default:
        if (isLetter(first)) {                                /* palabra clave o <tID> */
          while (isLetter(c = next()) || isDigit(c) || c == '_') { }
          // The character that ended the word is put back to start the next token.
          unread(c);
          int kind = kindOf(CharStream.getImage());
          return newToken(kind < 0 ? 56 : kind);
        }
        if (isDigit(first)) {                                 /* <tCONST_INT>       */
          while (isDigit(c = next())) { }
          unread(c);
          return newToken(8);
        }
      }
      int kind = kindOf(String.valueOf(first));
      if (kind >= 0) return newToken(kind);
      throw new LexicalException("(" + CharStream.getBeginLine() + "," + CharStream.getBeginColumn()
          + "): S\u00edmbolo no reconocido: '" + first + "'");   /* <tBASURA>          */
    }
  }

  private static Token newToken(int kind) {
    Token t = new Token(kind, kind == 0 ? "" : CharStream.getImage());
    t.beginLine = CharStream.getBeginLine();
    t.beginColumn = CharStream.getBeginColumn();
    return t;
  }

  /** Tipo de una palabra clave u operador, o -1. */
  private static int kindOf(String text) {
    for (int i = 11; i <= 55; i++) {
      // tokenImage entries carry their double quotes, so the text is wrapped before comparing.
      if (tokenImage[i].equals("\"" + text + "\"")) return i;
    }
    return -1;
  }

  /** Siguiente carácter del token; el fin de la entrada (-1) termina el token. */
  private static int next() {
    try {
      return CharStream.readChar();
    } catch (IOException e) {
      return -1;
    }
  }

  private static boolean accept(char expected) {
    int c = next();
    if (c == expected) return true;
    unread(c);
    return false;
  }

  private static void unread(int c) {
    // At end of input nothing was read, so there is nothing to back up.
    if (c != -1) CharStream.backup(1);
  }

  private static boolean isLetter(int c) {
    return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
  }

  private static boolean isDigit(int c) {
    return c >= '0' && c <= '9';
  }
}
