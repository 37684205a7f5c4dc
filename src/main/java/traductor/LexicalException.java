package traductor;

/**
 * Error léxico: un carácter que no pertenece al lenguaje.
 */
public final class LexicalException extends RuntimeException {

  public LexicalException(String message) {
    super(message);
  }
}
