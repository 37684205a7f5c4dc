/*
 * End-to-end tests that run the adac_cpp translator as a separate java process on small source
 * programs and check its stderr messages. Where the translation should succeed, they also compile
 * the printed C++ with g++ and compare what the program prints. translate writes the source to a
 * temp file and passes it to run either as an argument or as standard input. run builds the java
 * command line and hands it to exec, which returns stdout and stderr as a pair. compileAndRun uses
 * exec twice, first for g++ and then for the built binary, so g++ must be on the PATH.
 */
package traductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Cada traducción corre el main real en su propia JVM: el parser y CharStream
 * son estáticos y no admiten una segunda construcción.
 */
public class AdacCppTest {

  /**
   * The program covers declarations, both comment forms, nested procedures and functions, ref and
   * val parameters including an array, get and put, arithmetic, logical and relational operators,
   * and while and if statements.
   */
  private static final String FULL =
      "-- programa de prueba\n"
      + "procedure prueba is\n"
      + "  integer n, v[5];  character c;  boolean b;\n"
      + "  integer suma;\n"
      + "  { comentario\n"
      + "    de varias lineas }\n"
      + "  procedure cambia(ref integer x, y; val integer w[5]) is\n"
      + "    integer local;\n"
      + "    function integer doble(val integer k) is begin return k * 2; end\n"
      + "  begin\n"
      + "    local := doble(x);\n"
      + "    w[0] := 99;\n"
      + "    x := local + w[1];\n"
      + "    y := y - 1;\n"
      + "  end\n"
      + "  function boolean positivo(val integer k) is begin return k > 0; end\n"
      + "  procedure llena(ref integer a[5]) is\n"
      + "    integer i;\n"
      + "  begin\n"
      + "    i := 0;\n"
      + "    while i < 5 do a[i] := i * 10; i := i + 1; end\n"
      + "  end\n"
      + "begin\n"
      + "  get(n, c, v[2]);  skip_line();\n"
      + "  put(\"v2=\", v[2]);\n"
      + "  llena(v);\n"
      + "  put(\" n=\", n, \" c=\", c);  put_line();\n"
      + "  cambia(n, v[4], v);\n"
      + "  put_line(n, \" \", v[4], \" \", v[0], \" \", positivo(n));\n"
      + "  b := not (n <> 3) or (n div 7 = 2) and true;\n"
      + "  if b and positivo(n mod 10) then put_line(\"si\"); else put_line(\"no\"); end\n"
      + "  put_line(int2char(char2int('a') + 1), char2int(c), -n + 1);\n"
      + "  suma := 0;\n"
      + "  n := 0;\n"
      + "  while n <= 4 do suma := suma + v[n]; n := n + 1; end\n"
      + "  get(c);\n"
      + "  put_line(suma, \" \", n >= 5, \" \", 2 < 1, \" \", false, c);\n"
      + "end\n";

  @Test
  public void translatesAProgramThatGppCompilesAndRuns() throws Exception {
    String[] r = translate(FULL, false);
    // An empty stderr means no lexical, syntax or semantic message was printed.
    assertEquals("", r[1]);
    // The input "3x7 resto\nZ" gives n=3, c='x' and v[2]=7, and skip_line drops " resto". llena
    // then sets v to 0,10,20,30,40. cambia makes x=doble(3)+w[1]=16 and y=40-1=39, while v[0]
    // stays 0 despite w[0]:=99, so the second line is "16 39 0 1". The closing sum is
    // 0+10+20+30+39=99, and the second get reads 'Z'.
    assertEquals("v2=7 n=3 c=x\n16 39 0 1\nsi\nb120-15\n99 1 0 0Z\n", compileAndRun(r[0], "3x7 resto\nZ"));
  }

  @Test
  public void translatesFromStandardInput() throws Exception {
    // In stdin mode the source reaches the translator through standard input, and no file argument
    // is passed.
    String[] r = translate("procedure e is\n integer n;\nbegin\n n := 6 * 7;\n put_line(n);\nend\n", true);
    assertEquals("", r[1]);
    assertEquals("42\n", compileAndRun(r[0], ""));
  }

  @Test
  public void syntaxErrorIsReportedAndTheTranslationGoesOn() throws Exception {
    String[] r = translate("procedure s is\n integer n;\nbegin\n n := 1;\n n := * 2;\n put_line(n);\nend\n", false);
    // Column 4 of " n := * 2;" is the ':=' of the faulty statement, while column 7 is where the
    // unexpected '*' sits.
    assertTrue(r[1], r[1].contains("ERROR SINT\u00c1CTICO (5,4)"));
    assertTrue(r[1], r[1].contains("at line 5, column 7"));
    assertTrue(r[1], r[1].contains("Recupero en modo p\u00e1nico"));
    // Only "1" is printed, so the broken assignment is dropped and the rest of the program is
    // still translated.
    assertEquals("1\n", compileAndRun(r[0], ""));
  }

  @Test
  public void lexicalErrorEndsTheRunWithItsPosition() throws Exception {
    String[] r = translate("procedure l is\n integer n;\nbegin\n  n := 1 # 2;\nend\n", false);
    // Column 10 of "  n := 1 # 2;" is the '#'. Stdout must stay empty because the lexical error
    // ends the run before any C++ is printed.
    assertTrue(r[1], r[1].startsWith("LEX_ERROR: (4,10)"));
    assertTrue(r[1], r[1].contains("'#'"));
    assertEquals("", r[0]);
  }

  @Test
  public void lexicalRules() throws Exception {
    // 'integers' must lex as an identifier rather than the keyword 'integer'. The '--' line
    // comment and the '{ }' block comment hide the declarations of x, y and z.
    String[] r = translate(
        "procedure lexico is\n"
        + "  integer integers; character c; -- integer x;\n"
        + "  { integer y;\n    integer z; }\n"
        + "begin\n"
        + "  integers := 2; c := 'z';\n"
        + "  put_line(integers >= 2, integers <= 1, integers <> 2, \"a -- b\");\n"
        + "  put_line(c);\n"
        + "end\n", false);
    assertEquals("", r[1]);
    // No declaration taken from inside the comments may appear after the two real ones.
    assertTrue(r[0], r[0].contains("int integers;\nchar c;\n\n"));
    assertTrue(r[0], r[0].contains("c = 'z';"));
    // The three comparisons print 1, 0 and 0, and the '--' inside a string literal is kept as
    // plain text.
    assertEquals("100a -- b\nz\n", compileAndRun(r[0], ""));
  }

  @Test
  public void missingFile() throws Exception {
    // run is called directly, so no temp file is created, and the translator reports the missing
    // file on stderr.
    String[] r = run(List.of("no_existe.adac"), null);
    assertEquals("Fichero no_existe.adac no encontrado.\n", r[1]);
  }

  @Test
  public void semanticErrorsAreReportedAndTheCppIsStillPrinted() throws Exception {
    String[] r = translate(
        "procedure m is\n"
        + "  integer n, n;\n"
        + "  function integer f(val integer k) is begin return k > 0; end\n"
        + "  procedure p(ref integer x) is begin x := 1; end\n"
        + "begin\n"
        + "  z := 1;\n"
        + "  n := true;\n"
        + "  if n then put_line(1); end\n"
        + "  p(n, n);\n"
        + "  p(n + 1);\n"
        + "end\n", false);
    // Each message follows ErrorReporter's "(line,column): Símbolo: 'text'." layout; here column
    // 14 is the second 'n'.
    assertTrue(r[1], r[1].contains("(2,14): S\u00edmbolo: 'n'. El s\u00edmbolo ya est\u00e1 declarado."));
    assertTrue(r[1], r[1].contains("(3,57): S\u00edmbolo: '0'. La exp. del return debe ser del mismo tipo"));
    assertTrue(r[1], r[1].contains("(6,3): S\u00edmbolo: 'z'. El s\u00edmbolo no est\u00e1 declarado."));
    assertTrue(r[1], r[1].contains("(7,8): S\u00edmbolo: 'true'. Tipos incompatibles en asignaci\u00f3n: INT/BOOL"));
    assertTrue(r[1], r[1].contains("(8,6): S\u00edmbolo: 'n'. La guarda de un 'if' debe ser de tipo bool"));
    assertTrue(r[1], r[1].contains("(9,3): S\u00edmbolo: 'p'. 'p': diferente n\u00famero de par\u00e1metros"));
    assertTrue(r[1], r[1].contains("(10,3): S\u00edmbolo: 'p'. El par\u00e1metro real para un paso por referencia"));
    // Semantic errors do not stop the translation, and the C++ main function is still emitted.
    assertTrue(r[0], r[0].contains("int main() {"));
  }

  @Test
  public void badCallsIndexesAndReturnsAreReportedWithoutEndingTheRun() throws Exception {
    String[] r = translate(
        "procedure m is\n"
        + "  integer n;\n"
        + "  function integer f(val integer a, b) is begin return a + b; end\n"
        + "  procedure p(val integer a, b) is begin put_line(a, b); end\n"
        + "begin\n"
        + "  q(n);  n(1);  p(1);\n"
        + "  n := g(1) + n(1) + f(1) + w[1] + n[1];\n"
        + "  n[1] := 2;\n"
        + "  return n;\n"
        + "end\n", false);
    assertTrue(r[1], r[1].contains("(6,3): S\u00edmbolo: 'q'. El s\u00edmbolo no est\u00e1 declarado."));
    assertTrue(r[1], r[1].contains("(6,10): S\u00edmbolo: 'n'. 'n' se est\u00e1 usando como un procedimiento."));
    assertTrue(r[1], r[1].contains("(6,17): S\u00edmbolo: 'p'. 'p': diferente n\u00famero de par\u00e1metros"));
    assertTrue(r[1], r[1].contains("(7,8): S\u00edmbolo: 'g'. El s\u00edmbolo no est\u00e1 declarado."));
    assertTrue(r[1], r[1].contains("(7,15): S\u00edmbolo: 'n'. Tiene que ser una invocaci\u00f3n a funci\u00f3n"));
    assertTrue(r[1], r[1].contains("(7,22): S\u00edmbolo: 'f'. f: diferente n\u00famero de par\u00e1metros"));
    assertTrue(r[1], r[1].contains("(7,29): S\u00edmbolo: 'w'. Tiene que ser un nombre de array"));
    assertTrue(r[1], r[1].contains("(7,36): S\u00edmbolo: 'n'. Tiene que ser un nombre de array"));
    assertTrue(r[1], r[1].contains("(8,3): S\u00edmbolo: 'n'. El s\u00edmbolo deber ser un array"));
    assertTrue(r[1], r[1].contains("(9,10): S\u00edmbolo: 'n'. La instrucci\u00f3n 'return' solo es admisible"));
    // Even the erroneous statements are copied into the C++ unchanged, with ':=' written as '='.
    assertTrue(r[0], r[0].contains("q(n);\nn(1);\np(1);\nn = g(1) + n(1) + f(1) + w[1] + n[1];\nn[1] = 2;\nreturn n;"));
  }

  @Test
  public void constantWhileGuardIsAWarningNotAnError() throws Exception {
    String[] r = translate("procedure w is\n integer n;\nbegin\n while true do n := 1; end\nend\n", false);
    assertTrue(r[1], r[1].contains("AVISO SEM\u00c1NTICO (4,8): S\u00edmbolo: 'true'. La guarda de un 'while' es constante"));
    // Warnings go through reportWarning, whose line carries no "ERROR" text, so the absence of
    // that word shows nothing was reported as an error.
    assertFalse(r[1], r[1].contains("ERROR"));
  }

  /** Traduce un programa desde un fichero o por la entrada estándar: {stdout, stderr}. */
  private static String[] translate(String program, boolean viaStdin) throws Exception {
    Path source = Files.createTempFile("prog", ".adac");
    Files.write(source, program.getBytes(StandardCharsets.UTF_8));
    // In stdin mode the temp file becomes the child's input and the argument list stays empty.
    return viaStdin ? run(List.of(), source.toFile()) : run(List.of(source.toString()), null);
  }

  private static String[] run(List<String> args, File stdin) throws Exception {
    // The classpath is the location the translator's classes were loaded from, so the child JVM
    // runs the same compiled code.
    String classes = Paths.get(adac_cpp.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    List<String> command = new ArrayList<>(List.of(
        Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classes, "traductor.adac_cpp"));
    command.addAll(args);
    ProcessBuilder pb = new ProcessBuilder(command);
    if (stdin != null) pb.redirectInput(stdin);
    return exec(pb);
  }

  private static String compileAndRun(String cpp, String input) throws Exception {
    Path dir = Files.createTempDirectory("cpp");
    Files.write(dir.resolve("prog.cpp"), cpp.getBytes(StandardCharsets.UTF_8));
    // g++ output is not checked directly; success is judged by whether the binary exists, and
    // g++'s stderr serves as the failure message.
    String[] gpp = exec(new ProcessBuilder("g++", "-o", "prog", "prog.cpp").directory(dir.toFile()));
    assertTrue(gpp[1], Files.exists(dir.resolve("prog")));
    Files.write(dir.resolve("input"), input.getBytes(StandardCharsets.UTF_8));
    // Only the program's stdout is returned, and its input comes from a file so reads never wait
    // on a terminal.
    return exec(new ProcessBuilder(dir.resolve("prog").toString()).redirectInput(dir.resolve("input").toFile()))[0];
  }

  private static String[] exec(ProcessBuilder pb) throws Exception {
    File out = File.createTempFile("out", ".txt");
    File err = File.createTempFile("err", ".txt");
    // Output goes to temp files rather than pipes, so the child cannot stall on a full pipe while
    // waitFor blocks.
    Process p = pb.redirectOutput(out).redirectError(err).start();
    // A process still running after 60 seconds fails the test.
    assertTrue("timeout", p.waitFor(60, TimeUnit.SECONDS));
    return new String[] {
        new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8),
        new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8)};
  }
}
