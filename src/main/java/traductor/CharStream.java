/*
 * Reads characters from one Reader into a circular buffer kept in static fields, and records each
 * character's line and column in parallel arrays. beginToken marks where a token starts, and
 * readChar either replays characters stepped back by backup or reads new ones. getImage and
 * getSuffix return text up to the current position and join the two pieces when it wraps past the
 * buffer's end. fillBuffer reuses free space or grows the arrays so that the open token's
 * characters are kept. Only one instance can be built, and every method is static.
 */
package traductor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Static character stream over a circular buffer that records the line
 * and column of every character read.
 */

public final class CharStream
{

private static int bufferSize;
/**
 * Limit up to which the next read may fill; after a wrap it is lowered to tokenStart so reading
 * stops before the token.
 */
private static int bufferEnd;
/**
 * Index of the current token's first character, or -1 while beginToken reads it.
 */
private static int tokenStart;
/**
 * Index of the last character delivered; it starts at -1 so the first readChar lands on 0.
 */
private static int bufferPos = -1;

private static int[] bufferLines;
private static int[] bufferColumns;

private static int column = 0;
private static int line = 1;

/**
 * Set after a '\r' or '\n' so the line count moves on at the next character, which makes "\r\n" a
 * single break.
 */
private static boolean prevCr = false;
private static boolean prevNewline = false;

private static Reader inputReader;

private static char[] buffer;

/** End of the characters read into the buffer. */
private static int bufferLength = 0;
/**
 * Number of characters stepped back by backup that readChar must replay before it reads new input.
 */
private static int pushedBack = 0;

  /**
   * Grows every array by 2048 and moves the token to index 0. Wrapped example: size 4096,
   * tokenStart 4000, bufferPos 50 copies 96 then 50 characters and leaves bufferPos and
   * bufferLength at 146.
   */
  private static void expandBuffer(boolean wrapAround) {
    int newBufferSize = bufferSize + 2048;
    char[] newBuffer = new char[newBufferSize];
    int[] newBufferLines = new int[newBufferSize];
    int[] newBufferColumns = new int[newBufferSize];

    try {
      if (wrapAround) {
        System.arraycopy(buffer, tokenStart, newBuffer, 0, bufferSize - tokenStart);
        System.arraycopy(buffer, 0, newBuffer, bufferSize - tokenStart, bufferPos);
        buffer = newBuffer;

        System.arraycopy(bufferLines, tokenStart, newBufferLines, 0, bufferSize - tokenStart);
        System.arraycopy(bufferLines, 0, newBufferLines, bufferSize - tokenStart, bufferPos);
        bufferLines = newBufferLines;

        System.arraycopy(bufferColumns, tokenStart, newBufferColumns, 0, bufferSize - tokenStart);
        System.arraycopy(bufferColumns, 0, newBufferColumns, bufferSize - tokenStart, bufferPos);
        bufferColumns = newBufferColumns;

        bufferLength = bufferPos += (bufferSize - tokenStart);
      } else {
        System.arraycopy(buffer, tokenStart, newBuffer, 0, bufferSize - tokenStart);
        buffer = newBuffer;

        System.arraycopy(bufferLines, tokenStart, newBufferLines, 0, bufferSize - tokenStart);
        bufferLines = newBufferLines;

        System.arraycopy(bufferColumns, tokenStart, newBufferColumns, 0, bufferSize - tokenStart);
        bufferColumns = newBufferColumns;

        bufferLength = bufferPos -= tokenStart;
      }
    } catch (Throwable t) {
      throw new Error(t.getMessage());
    }

    bufferSize = newBufferSize;
    bufferEnd = newBufferSize;
    tokenStart = 0;
  }

 private static void fillBuffer() throws IOException {
    // make room in the buffer (reuse its start or grow it) before reading more
    if (bufferLength == bufferEnd) {
      if (bufferEnd == bufferSize) {
        // At the physical end: wrap to 0 if more than 2048 slots before the token are free,
        // restart freely if no token is open, and grow otherwise.
        if (tokenStart > 2048) {
          bufferLength = 0;
          bufferPos = 0;
          bufferEnd = tokenStart;
        } else if (tokenStart < 0) {
          bufferLength = 0;
          bufferPos = 0;
        } else {
          expandBuffer(false);
        }
      } else if (bufferEnd > tokenStart) {
        bufferEnd = bufferSize;
      } else if ((tokenStart - bufferEnd) < 2048) {
        expandBuffer(true);
      } else {
        bufferEnd = tokenStart;
      }
    }

    try {
      int i;

      // End of input closes the reader and is reported as an IOException.
      if ((i = inputReader.read(buffer, bufferLength, bufferEnd - bufferLength)) == -1) {
        inputReader.close();
        throw new IOException();
      } else {
        bufferLength += i;
      }
    } catch (IOException e) {
      // Undoes readChar's increment, and backup(0) folds a -1 back to bufferSize - 1.
      bufferPos--;
      backup(0);

      // If beginToken hit end of input, tokenStart is pointed at a real slot so getBeginLine and
      // getBeginColumn stay within the arrays.
      if (tokenStart == -1) {
        tokenStart = bufferPos;
      }

      throw e;
    }
  }

  /**
   * Starts reading a token: marks its start and returns
   * the first character of that token.
   * After this method, getEndColumn(), getEndLine() and getSuffix(int len)
   * can be called.
   */
  public static char beginToken() throws IOException {
    // -1 tells fillBuffer that no token text needs keeping while this character is read.
    tokenStart = -1;
    char c = readChar();
    tokenStart = bufferPos;

    return c;
  }

  /**
   * Internal method to update line/column.
   */
  private static void updateLineColumn(char c) {
    // Lines change one character late: a newline keeps its own line, and the next character starts
    // the new line at column 1.
    column++;

    if (prevNewline) {
      prevNewline = false;
      column = 1;
      line++;
    } else if (prevCr) {
      prevCr = false;

      if (c == '\n') {
        prevNewline = true;
      } else {
        column = 1;
        line++;
      }
    }

    switch (c) {
      case '\r':
        prevCr = true;
        break;
      case '\n':
        prevNewline = true;
        break;
      case '\t':
          // Jumps to the next multiple of tabSize: a tab at column 5 records 8, one at column 9
          // records 16, and the next character follows it.
          column--;
          column += (tabSize - (column % tabSize));
        break;
      default:
        break;
    }

    bufferLines[bufferPos] = line;
    bufferColumns[bufferPos] = column;
  }

  /**
   * Read a character.
   */
  public static char readChar() throws IOException {
    // Replayed characters already have their positions recorded, so no update is made.
    if (pushedBack > 0) {
      pushedBack--;

      if (++bufferPos == bufferSize) {
        bufferPos = 0;
      }

      return buffer[bufferPos];
    }

    // fillBuffer may reset bufferPos to 0 or shift it when the arrays grow.
    if (++bufferPos >= bufferLength) {
      fillBuffer();
    }

    char c;

    updateLineColumn(c = buffer[bufferPos]);

    return c;
  }


  public static int getEndColumn() {
    return bufferColumns[bufferPos];
  }

  public static int getEndLine() {
    return bufferLines[bufferPos];
  }

  public static int getBeginColumn() {
    return bufferColumns[tokenStart];
  }

  public static int getBeginLine() {
    return bufferLines[tokenStart];
  }

  public static void backup(int amount) {
    pushedBack += amount;
    if ((bufferPos -= amount) < 0) {
      bufferPos += bufferSize;
    }
  }


  /** The tab size used by this reader. */
  private static int tabSize = 8;

  private CharStream(Reader dstream, int startline, int startcolumn, int buffersize)
  {
    if (inputReader != null) {
      throw new Error("\n   ERROR: Second call to the constructor of a static SimpleCharStream.\n" +
                      "       You must either use ReInit() or set the JavaCC option STATIC to false\n" +
                      "       during the generation of this class.");
    }

    inputReader = dstream;
    line = startline;
    // One less, because updateLineColumn adds one to the column before it records it.
    column = startcolumn - 1;
    bufferEnd = bufferSize = buffersize;
    buffer = new char[buffersize];
    bufferLines = new int[buffersize];
    bufferColumns = new int[buffersize];
  }

  private CharStream(InputStream dstream, String encoding, int startline, int startcolumn, int buffersize) throws UnsupportedEncodingException {
    // A null encoding uses the platform default charset.
    this((encoding == null) ? new InputStreamReader(dstream) : new InputStreamReader(dstream, encoding), startline, startcolumn, buffersize);
  }

  public CharStream(InputStream dstream, String encoding, int startline, int startcolumn) throws UnsupportedEncodingException {
    this(dstream, encoding, startline, startcolumn, 4096);
  }

  /**
   * Get token literal value.
   */
  public static String getImage() {
    // Wrapped case: with size 4096, tokenStart 4094 and bufferPos 1, slots 4094 and 4095 are
    // joined with slots 0 and 1, four characters in all.
    if (bufferPos >= tokenStart) {
      return new String(buffer, tokenStart, bufferPos - tokenStart + 1);
    } else {
      return new String(buffer, tokenStart, bufferSize - tokenStart) +
                            new String(buffer, 0, bufferPos + 1);
    }
  }

  /**
   * Get the suffix.
   */
  public static char[] getSuffix(int len) {
    char[] ret = new char[len];

    // Takes the last len characters ending at bufferPos; with bufferPos 1 and len 5, three come
    // from the buffer's tail and two from its head.
    if ((bufferPos + 1) >= len) {
      System.arraycopy(buffer, bufferPos - len + 1, ret, 0, len);
    } else {
      System.arraycopy(buffer, bufferSize - (len - bufferPos - 1), ret, 0, len - bufferPos - 1);
      System.arraycopy(buffer, 0, ret, len - bufferPos - 1, bufferPos + 1);
    }

    return ret;
  }
}
