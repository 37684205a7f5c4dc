package app.report;

import traductor.Token;

/**
 * Utilidad de generación de informes de errores detectados en el
 * análisis sintáctico mediante el reconocedor JavaCC.
 *  - Cuenta el número total de errores reportados.
 */
public final class ErrorReporter2
{
  /**
   * Private and only incremented in report(), so it counts every report made since the class was
   * loaded.
   */
  private static int errorCount = 0;

  /**
   * Expects a non-null token, whose line, column and text lead the message.
   */
  public static void report(String error, Token current)
  {
    errorCount++;
    System.err.println("*************************************************************************");
    System.err.println("ERROR SINTÁCTICO (" + current.beginLine + ","+ current.beginColumn + "): Símbolo: '" + current.text + "'. " + error);
    System.err.println("*************************************************************************");
  }
  
}
