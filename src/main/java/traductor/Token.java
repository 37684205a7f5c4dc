package traductor;

/**
 * Describes a token of the input stream.
 */

public class Token {

  /**
   * An integer that describes the kind of this token. A table of the
   * images of these kinds is stored in ParserConstants.
   */
  public int kind;

  /** The line number of the first character of this Token. */
  public int beginLine;
  /** The column number of the first character of this Token. */
  public int beginColumn;

  /** The string image of the token. */
  public String text;

  /**
   * A reference to the next token from the input stream, or
   * {@code null} if no token beyond this one has been read.
   */
  public Token next;

  /**
   * Leaves text null, so toString returns null until text is set.
   */
  public Token() {}

  /**
   * Constructs a new token for the specified Image.
   */
  public Token(int kind, String text) {
    // ParseException treats kind 0 as end of input.
    this.kind = kind;
    this.text = text;
  }

  /**
   * Returns the image.
   */
  public String toString() {
    return text;
  }
}
