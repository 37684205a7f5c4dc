package app.report;

import traductor.Token;

/**
 * Utilidad de generación de informes de errores y avisos semánticos
 * detectados por el traductor.
 *  - Cuenta el número total de errores reportados (los avisos no cuentan).
 */
public final class ErrorReporter
{
  private static int errorCount = 0;

  public static void reportDuplicate(Token current)
  {
    reportError("El símbolo ya está declarado.", current);
  }

  public static void reportUndefined(Token current)
  {
    reportError("El símbolo no está declarado.", current);
  }

  public static void reportError(String error, Token current)
  {
    errorCount++;
    System.err.println("*************************************************************************");
    System.err.println("ERROR SEMÁNTICO (" + current.beginLine + ","+ current.beginColumn + "): Símbolo: '" + current.text + "'. " + error);
    System.err.println("*************************************************************************");
  }

  public static void reportWarning(String warning, Token current)
  {
    System.err.println("AVISO SEMÁNTICO (" + current.beginLine + ","+ current.beginColumn + "): Símbolo: '" + current.text + "'. " + warning);
  }

}
