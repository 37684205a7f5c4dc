/*
 * Syntax error that composes its own message when it is built with the current token, the expected
 * token-kind sequences and the table of kind images. The message shows the input tokens that
 * follow currentToken, where they begin, and the alternatives that were expected. When built with
 * no arguments, it falls back to Exception's message.
 */
package traductor;

public final class ParseException extends Exception {

 private boolean specialConstructor;

 public Token currentToken;
 private int[][] expectedTokenSequences;
 private String[] tokenImages;

 private String eol = System.getProperty("line.separator", "\n");

 public ParseException(Token currentToken, int[][] expectedTokenSequences, String[] tokenImages) {
  super("");
  this.specialConstructor = true;
  this.currentToken = currentToken;
  this.expectedTokenSequences = expectedTokenSequences;
  this.tokenImages = tokenImages;
 }
  
  public ParseException() {
  this.specialConstructor = false;
 }

 public String getMessage() {
  if (!this.specialConstructor) {
    return super.getMessage();
  }
  StringBuffer expected = new StringBuffer();
  int maxSize = 0;
  // Each row is one expected sequence, and the longest row sets how many input tokens are shown.
  for (int i = 0; i < expectedTokenSequences.length; i++) {
   if (maxSize < expectedTokenSequences[i].length) {
    maxSize = expectedTokenSequences[i].length;
   }
   for (int j = 0; j < expectedTokenSequences[i].length; j++) {
    expected.append(tokenImages[expectedTokenSequences[i][j]]).append(' ');
   }
   // A sequence that does not end in kind 0 continues past what is listed, so "..." is added.
   if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
    expected.append("...");
   }
   expected.append(eol).append("    ");
  }
  String retval = "Encountered \"";
  // Echo starts at the token after currentToken, which also gives the line and column; with
  // sequences of lengths 1 and 2, up to two tokens are shown, stopping at a kind 0 token.
  Token tok = currentToken.next;
  for (int i = 0; i < maxSize; i++) {
   if (i != 0) retval += " ";
   if (tok.kind == 0) {
    retval += tokenImages[0];
    break;
   }
   retval += " " + tokenImages[tok.kind];
   retval += " \"";
   retval += escape(tok.text);
   retval += " \"";
   tok = tok.next; 
  }
  retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
  retval += "." + eol;
  if (expectedTokenSequences.length == 1) {
   retval += "Was expecting:" + eol + "    ";
  } else {
   retval += "Was expecting one of:" + eol + "    ";
  }
  retval += expected.toString();
  return retval;
 }

 /**
  * Makes token text printable: NUL is dropped, control characters, quotes and backslash get
  * backslash escapes, and anything outside 0x20–0x7E becomes a backslash-u escape with four hex
  * digits, so 0xE9 is padded to 00e9.
  */
 private static String escape(String str) {
  StringBuffer retval = new StringBuffer();
  char ch;
  for (int i = 0; i < str.length(); i++) {
   switch (str.charAt(i))
   {
    case 0 :
     continue;
    case '\b':
     retval.append("\\b");
     continue;
    case '\t':
     retval.append("\\t");
     continue;
    case '\n':
     retval.append("\\n");
     continue;
    case '\f':
     retval.append("\\f");
     continue;
    case '\r':
     retval.append("\\r");
     continue;
    case '\"':
     retval.append("\\\"");
     continue;
    case '\'':
     retval.append("\\\'");
     continue;
    case '\\':
     retval.append("\\\\");
     continue;
    default:
     if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
      String s = "0000" + Integer.toString(ch, 16);
      retval.append("\\u" + s.substring(s.length() - 4, s.length()));
     } else {
      retval.append(ch);
     }
     continue;
   }
  }
  return retval.toString();
 }

}
