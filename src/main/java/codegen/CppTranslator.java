package codegen;

import app.report.ErrorReporter;
import app.symbol.Attributes;
import app.type.ArraySymbol;
import app.type.BoolVariable;
import app.type.CharVariable;
import app.type.FunctionSymbol;
import app.type.IntVariable;
import app.type.KeywordTable;
import app.type.ParamMode;
import app.type.ProcedureSymbol;
import app.type.Symbol;
import app.type.Type;
import app.type.error.DuplicateSymbolException;
import app.type.error.UndefinedSymbolException;

import java.util.ArrayList;
import java.util.Stack;

import traductor.Token;

/**
 * Traductor dirigido por la sintaxis de Adac a C++.
 */
public final class CppTranslator {
  private ErrorReporter errors;

  /**
   * Construye un traductor con su propio gestor de errores.
   */
  public CppTranslator() {
    errors = new ErrorReporter();
  }

  /**
   * Declara un procedimiento en la tabla de símbolos.
   */
  @SuppressWarnings("unchecked")
  public final void declareProcedure(KeywordTable table, Token token) {
    try {
      ProcedureSymbol symbol = new ProcedureSymbol(token.text, new ArrayList());
      table.insert(symbol);
    } catch (DuplicateSymbolException symbolException) {
      ErrorReporter.reportDuplicate(token);
    }
  }

  /**
   * Genera el código C++ del programa completo.
   */
  public final void generateProgram(KeywordTable table, Attributes lhs, Attributes varsAttr,
      Attributes procAttr, Attributes mainAttr) {
    // cerrar ámbito
    table.closeScope();
    StringBuilder regla = new StringBuilder();
    // Cabecera ...
    regla.append(
            "//---------------------------------------------------------------------\n" +
            "// Traducción de adac a C++ generada automáticamente\n" +
            "// Procesadores de Lenguajes. Universidad de Zaragoza\n" +
            "//---------------------------------------------------------------------\n\n" +
            "#include <iostream>\n" +
            "#include <cstring>\n" +
            "#include <cstdlib>\n\n" +
            "using namespace std;\n");
    regla.append("\n");
    regla.append(varsAttr.code);
    regla.append("\n");
    // Declaraciones de procedimientos
    regla.append(procAttr.code);
    regla.append("\n\n");
    regla.append("int main() {\n");
    regla.append(mainAttr.code);
    regla.append("\n");
    regla.append("return 0;\n");
    regla.append("}\n");
    lhs.code = regla.toString();
  }

  /**
   * Añade una sentencia, terminada en ';', al código acumulado.
   */
  public static void appendStatement(Attributes lhs, Attributes declAttr) {
    lhs.code = lhs.code + declAttr.code + ";\n";
  }

  /**
   * Copia el tipo de un atributo fuente en el de destino.
   */
  public static void copyType(Attributes sourceAttr, Attributes typeAttr) {
    typeAttr.type = sourceAttr.type;
  }

  /**
   * Une el código de dos atributos separados por un espacio.
   */
  public static void joinSpaced(Attributes lhs, Attributes ids, Attributes sourceId) {
    lhs.code = ids.code + " " + sourceId.code;
  }

  public final void setIntType(Attributes type) {
    type.type = Type.INT;
    type.code = typeName(Type.INT);
  }

  public final void setCharType(Attributes type) {
    type.type = Type.CHAR;
    type.code = typeName(Type.CHAR);
  }

  public final void setBoolType(Attributes type) {
    type.type = Type.BOOL;
    type.code = typeName(Type.BOOL);
  }

  /**
   * Concatena el código de un atributo fuente en el de destino.
   */
  public static void concatenate(Attributes target, Attributes sourceAttr) {
    target.code = target.code + sourceAttr.code;
  }

  /**
   * Copia el código de una variable en el de destino.
   */
  public static void copyText(Attributes target, Attributes sourceAttr) {
    target.code = sourceAttr.code;
  }

  public static void copyName(Attributes target, Attributes sourceAttr) {
    target.code = sourceAttr.code;
  }

  public static void appendList(Attributes idList, Attributes ids) {
    idList.code = idList.code + "," + ids.code;
  }

  /**
   * Declara un array con índices de 0 a n-1 y lo registra en la tabla.
   */
  @SuppressWarnings("unchecked")
  public final void declareArray(KeywordTable table, Token idToken, Token intToken, Attributes itemAttr) {
    try {
      // An array of size n gets bounds 0..n-1; for "3" the symbol spans 0..2 and the emitted
      // declarator is "v[3]". Integer.parseInt throws NumberFormatException if the size text is
      // not an int.
      ArraySymbol symbol = new ArraySymbol(idToken.text, 0, Integer.parseInt(intToken.text) - 1, itemAttr.type);
      table.insert(symbol);
    } catch (DuplicateSymbolException symbolException) {
      ErrorReporter.reportDuplicate(idToken);
    }
    itemAttr.code = idToken.text + "[" + intToken.text + "]";
  }

  /**
   * Declara una variable simple seg&uacute;n su tipo y la registra.
   */
  public final void declareVariable(KeywordTable table, Token token, Attributes itemAttr) {
    Symbol symbol;
    if (itemAttr.type == Type.INT) {
      symbol = new IntVariable(token.text);
    } else if (itemAttr.type == Type.CHAR) {
      symbol = new CharVariable(token.text);
    } else {
      symbol = new BoolVariable(token.text);
    }
    try {
      table.insert(symbol);
    } catch (DuplicateSymbolException symbolException) {
      ErrorReporter.reportDuplicate(token);
    }
    itemAttr.code = token.text;
  }

  /**
   * Cierra el ámbito local y compone el código de la declaración a partir de
   * la cabecera, su preámbulo y epílogo, y las partes del cuerpo.
   */
  public static void closeProcedure(KeywordTable table, Attributes procAttr, Attributes headerAttr,
      Attributes varsAttr, Attributes declsAttr, Attributes bodyAttr) {
    // cerrar ámbito local
    table.closeScope();
    // The prelude opens an inner block right after the function's brace and the postlude closes it
    // just before "};". The parameter copies therefore enclose locals, nested declarations and the
    // body.
    procAttr.code = headerAttr.code + " {\n" + headerAttr.prelude + varsAttr.code + declsAttr.code + bodyAttr.code
        + headerAttr.postlude + "};\n";
  }

  /**
   * Ejecuta la acción semántica al reconocer <code>procedure &lt;identifier&gt;
   * &lt;arguments&gt;</code>. Abre el ámbito local y almacena los parámetros.
   */
  @SuppressWarnings("unchecked")
  public final void beginProcedure(KeywordTable table, Attributes argsAttr, Attributes paramsAttr, Token idToken) {
    // Antes de cerrar el ámbito hay que guardar la lista de símbolos
    argsAttr.symbols = new ArrayList();
    // argsAttr.symbols and the procedure's parameter list are the same list object. Parameters
    // added later through paramsAttr.symbols show up in the ProcedureSymbol's params.
    ProcedureSymbol p = new ProcedureSymbol(idToken.text, argsAttr.symbols);
    try {
      // Insertion happens before openScope, so the procedure name is entered in the enclosing
      // scope, not in its own parameter scope.
      table.insert(p);
    } catch (DuplicateSymbolException symbolException) {
      ErrorReporter.reportDuplicate(idToken);
    }
    // Extraer el nivel
    argsAttr.level = p.level;
    // Abrir ambito local (para los argumentos)
    table.openScope();
    // Para el acceso a la lista de procedimientos
    paramsAttr.symbols = argsAttr.symbols;
  }

  /**
   * Genera la cabecera C++ de un procedimiento, con tipo <code>auto</code> o
   * <code>void</code> seg&uacute;n su nivel.
   */
  public final void generateProcedureHeader(Attributes dhAttr, Attributes arAttr, Token idToken) {
    // void en el nivel 0
    // auto para procedimientos locales
    if (dhAttr.level == 0) {
      // At level 0 this emits a plain function, e.g. "void p(int & x)". Deeper levels emit a
      // lambda capturing by reference, so the enclosing procedure's locals stay reachable from the
      // nested one.
      dhAttr.code = "void " + idToken.text + formatParameters(arAttr);
    } else {
      // Local: capturar con referencia [&]
      dhAttr.code = "auto " + idToken.text + " = [&]" + formatParameters(arAttr);
    }
    /*
     * La lista de parámetros formales ya está construida. De esta lista solo
     * interesan los símbolos de tipo array y con modo VAL (valor). Hay que
     * recorrer cada uno y emitir los códigos 1. antes de la "cabecera". Algo
     * similar a lo siguiente:
     * 
     * { int v3____[3]; memcpy(v3____,v3, 3 * sizeof(int)); int *v3 = v3____;
     * 2. después del "cuerpo". Cerrar el código anterior "}".
     */
    prepareArrayCopies(arAttr);
    // The copies must be prepared after the parameter list is complete, because they are built
    // from arAttr.symbols.
    dhAttr.prelude = arAttr.prelude;
    dhAttr.postlude = arAttr.postlude;
  }

  /**
   * Desapila la función, cierra el ámbito local y compone el código de su
   * declaración.
   */
  public static void closeFunction(KeywordTable table, Attributes funcAttr, Attributes headerAttr,
      Attributes varsAttr, Attributes declsAttr, Attributes bodyAttr, Stack symbolStack) {
    // pop
    symbolStack.pop();
    // cerrar
    table.closeScope();
    // The pop must match the push in beginFunction. Otherwise generateReturn would check against
    // the wrong function's return type.
    funcAttr.code = headerAttr.code + " {\n" + headerAttr.prelude + varsAttr.code
        + declsAttr.code + bodyAttr.code + headerAttr.postlude + "};\n";
  }

  /**
   * Registra una función, abre su ámbito local y la apila.
   */
  @SuppressWarnings("unchecked")
  public final void beginFunction(KeywordTable table, Token idToken, Attributes argsAttr, Attributes resultAttr,
      Attributes paramsAttr, Stack symbolStack) {
    argsAttr.symbols = new ArrayList();
    // The function name goes into the enclosing scope before its parameter scope is opened, as for
    // procedures.
    FunctionSymbol f = new FunctionSymbol(idToken.text, argsAttr.symbols, resultAttr.type);
    try {
      table.insert(f);
    } catch (DuplicateSymbolException symbolException) {
      ErrorReporter.reportDuplicate(idToken);
    }
    // After the parameter scope is opened, f is pushed, so generateReturn sees this function while
    // its body is translated.
    argsAttr.level = f.level;
    // Abrir ambito local (para los argumentos)
    table.openScope();
    // Para el acceso a la lista de procedimientos
    paramsAttr.symbols = argsAttr.symbols;
    // push symbolStack
    symbolStack.push(f);
  }

  /**
   * Genera la cabecera C++ de una funci&oacute;n, con su tipo de retorno.
   */
  public final void generateFunctionHeader(Token idToken, Attributes dhAttr, Attributes typeAttr, Attributes paramsAttr) {
    dhAttr.type = typeAttr.type;
    if (dhAttr.level == 0) {
      // A local function becomes a lambda whose return type is deduced from its return statements.
      // Only level 0 writes the type name.
      dhAttr.code = typeAttr.code + " " + idToken.text + formatParameters(paramsAttr);
    } else {
      // Local
      dhAttr.code = "auto " + idToken.text + " = [&]" + formatParameters(paramsAttr);
    }
    /*
     * La lista de parámetros formales ya está construida. De esta lista solo
     * interesan los símbolos de tipo array y con modo VAL (valor). Hay que
     * recorrer cada uno y emitir los códigos 1. antes de la "cabecera". Algo
     * similar a lo siguiente:
     * 
     * { int v3____[3]; memcpy(v3____,v3, 3 * sizeof(int)); int *v3 = v3____;
     * 2. después del "cuerpo". Cerrar el código anterior "}"
     */
    prepareArrayCopies(paramsAttr);
    dhAttr.prelude = paramsAttr.prelude;
    dhAttr.postlude = paramsAttr.postlude;
  }

  /**
   * Copia el tipo de un atributo fuente en el de destino.
   */
  public static void copyTypeOnly(Attributes dstAttr, Attributes srcAttr) {
    dstAttr.type = srcAttr.type;
  }

  /**
   * Copia tipo, modo y código de un atributo en otro.
   */
  public static void copyTypeAndValue(Attributes paramAttr, Attributes typeAttr) {
    paramAttr.type = typeAttr.type;
    paramAttr.mode = typeAttr.mode;
    paramAttr.code = typeAttr.code;
  }

  /**
   * Ejecutar como acción semántica al aceptar la derivación: <param-list> :=
   * <param> ',' <param-list> :=: param-list.code = param.code + ','+
   * param-list.code
   * ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
   */
  public static void appendCommaAndClear(Attributes paramListAttr, Attributes paramAttr) {
    paramListAttr.code = paramListAttr.code + "," + paramAttr.code;
    paramAttr.code = "";
  }

  /**
   * Propaga el modo de paso a los demás atributos.
   */
  public static void propagateMode(Attributes paramAttr, Attributes modeAttr, Attributes namesAttr, Attributes nameAttr) {
    paramAttr.mode = modeAttr.mode;
    namesAttr.mode = modeAttr.mode;
    nameAttr.mode = modeAttr.mode;
  }

  /**
   * Propaga el tipo a los demás atributos.
   */
  public static void propagateType(Attributes paramAttr, Attributes typeAttr, Attributes namesAttr, Attributes nameAttr) {
    paramAttr.type = typeAttr.type;
    namesAttr.type = typeAttr.type;
    nameAttr.type = typeAttr.type;
  }

  /**
   * Añade el código de la lista tras una coma.
   */
  public static void appendComma(Attributes namesAttr, Attributes nameAttr) {
    namesAttr.code = namesAttr.code + "," + nameAttr.code;
  }

  /**
   * Genera la lista de parámetros formales con su tipo y modo de paso.
   */
  public static void generateParameterList(Attributes args, Attributes mode, Attributes type, Attributes params) {
    // Each name in the group gets the type in front, e.g. type "int", mode "&" and names "a,v[3]"
    // give "int& a,int v[3]".
    String[] splited = params.code.split(",");
    if (splited.length > 0) {
      // Names with "[" are arrays and never get the "&" mode suffix.
      if (splited[0].contains("[")) {
        // Vectores
        args.code = args.code + type.code + " " + splited[0];
      } else {
        // Parámetro normal
        args.code = args.code + type.code + mode.code + " " + splited[0];
      }
      for (int i = 1; i < splited.length; i++) {
        if (splited[i].contains("[")) {
          // Vectores
          args.code = args.code + "," + type.code + " " + splited[i];
        } else {
          // Parámetro normal
          args.code = args.code + "," + type.code + mode.code + " " + splited[i];
        }
      }
    }
  }

  /**
   * Declara un array (con 0 como &iacute;ndice base) y lo a&ntilde;ade a la
   * lista de argumentos del procedimiento actual.
   */
  @SuppressWarnings("unchecked")
  public final void declareArrayWithMode(KeywordTable table, Attributes decAttr, Token idToken, Token intToken) {
    Symbol s;
    s = new ArraySymbol(idToken.text, 0, Integer.parseInt(intToken.text) - 1, decAttr.type, decAttr.mode);
    try {
      // The symbol joins the parameter list only if insertion succeeds, so a duplicate name never
      // reaches the generated header or the copy prelude.
      table.insert(s);
      // Añadir a la lista del procedimiento para rellenar los campos
      // prelude y postlude
      decAttr.symbols.add(s);
    } catch (DuplicateSymbolException symbolException) {
      ErrorReporter.reportDuplicate(idToken);
    }
    decAttr.code = idToken.text + "[" + intToken.text + "]";
  }

  /**
   * Declara una variable simple seg&uacute;n su tipo y modo de paso, y la
   * registra.
   */
  @SuppressWarnings("unchecked")
  public final void declareVariableWithMode(KeywordTable table, Attributes decAttr, Token token) {
    Symbol symbol;
    if (decAttr.type == Type.INT) {
      // Any type other than INT or CHAR becomes a BoolVariable, with the given mode kept on the
      // symbol.
      symbol = new IntVariable(token.text, decAttr.mode);
    } else if (decAttr.type == Type.CHAR) {
      symbol = new CharVariable(token.text, decAttr.mode);
    } else {
      symbol = new BoolVariable(token.text, decAttr.mode);
    }
    try {
      table.insert(symbol);
      // Añadir a la lista del procedimiento para rellenar los campos
      // prelude y postlude
      decAttr.symbols.add(symbol);
    } catch (DuplicateSymbolException symbolException) {
      ErrorReporter.reportDuplicate(token);
    }
    decAttr.code = token.text;
  }

  public static void setValMode(Attributes modeAttr) {
    // The empty code lets "int" + mode + " x" give "int x"; REF below yields "int& x".
    modeAttr.mode = ParamMode.VAL;
    modeAttr.code = "";
  }

  public static void setRefMode(Attributes modeAttr) {
    modeAttr.mode = ParamMode.REF;
    modeAttr.code = "&";
  }

  /**
   * Ejecuta la acción semántica de la derivación: <term> := ID '[' <expression>
   * ']'
   */
  public final void arrayElement(KeywordTable table, Attributes factor, Token idToken, Attributes exprAttr) {
    // The index type is checked first. Code is still produced after an error so translation can go
    // on.
    if (exprAttr.type != Type.INT) {
      ErrorReporter.reportError("El selector de un array debe ser de tipo int", idToken);
    }
    try {
      Symbol s = table.lookup(idToken.text);
      if (!(s instanceof ArraySymbol)) {
        ErrorReporter.reportError("El símbolo deber ser un array", idToken);
      } else {
        factor.type = ((ArraySymbol) s).elementType;
      }
    } catch (UndefinedSymbolException symbolException) {
      ErrorReporter.reportUndefined(idToken);
    }
    // name and isArrayAccess are read later by assignment, read and REF-parameter checks to treat
    // this element as assignable.
    factor.name = idToken.text;
    factor.isArrayAccess = true;
    factor.code = idToken.text + "[" + exprAttr.code + "]";
  }

  /**
   * Ejecuta la acción semántica de la derivación: <term> := ID
   */
  public final void readVariable(KeywordTable table, Attributes factor, Token token) {
    try {
      Symbol symbol = table.lookup(token.text);
      Type dtype = symbol.type;
      // Only simple variables are accepted here; arrays and subprograms used as bare names are
      // reported.
      boolean isOk = dtype == Type.INT || dtype == Type.BOOL || dtype == Type.CHAR;
      if (!isOk) {
        ErrorReporter.reportError("El símbolo debe ser variable int, bool o char", token);
      }
      factor.type = symbol.type;
    } catch (UndefinedSymbolException symbolException) {
      ErrorReporter.reportUndefined(token);
    }
    factor.code = token.text;
    // A bare variable counts as assignable, so it can be passed to a REF parameter.
    factor.isVariable = true;
    factor.name = token.text;
  }

  /**
   * Ejecutar como acción semántica al aceptar la derivación: <decl-procs> :=
   * <decl-procs> <decl-proc> :=: decl-proc.code = decl-proc.header +
   * decl-procs.code + decl-proc.body;
   */
  public static void appendLine(Attributes stmtsAttr, Attributes stmtAttr) {
    stmtsAttr.code = stmtsAttr.code + stmtAttr.code + "\n";
  }

  public static void copyValue(Attributes target, Attributes sourceAttr) {
    target.code = sourceAttr.code;
  }

  /**
   * Genera el c&oacute;digo C++ de una asignaci&oacute;n, con comprobaci&oacute;n
   * de tipos y de modificabilidad del destino.
   */
  public final void generateAssignment(KeywordTable table, Token opToken, Attributes assignAttr, Attributes leftAttr,
      Attributes exprAttr) {
    try {
      // El 'ID' del término
      Symbol s = table.lookup(leftAttr.name);
      // The target is looked up by its name. A whole array may not be assigned; an element is
      // compared by element type.
      if (s instanceof ArraySymbol) {
        if (!leftAttr.isArrayAccess) {
          ErrorReporter.reportError(leftAttr.name + " es un vector. La asignación de vectores no está permitida", opToken);
        } else {
          ArraySymbol array = (ArraySymbol) s;
          if (array.elementType != exprAttr.type) {
            ErrorReporter.reportError("Tipos incompatibles en asignación: " + array.elementType + "/" + exprAttr.type, opToken);
          }
        }
      } else {
        if (s.type != exprAttr.type) {
          ErrorReporter.reportError("Tipos incompatibles en asignación: " + s.type + "/" + exprAttr.type, opToken);
        }
      }
    } catch (UndefinedSymbolException symbolException) {
      ErrorReporter.reportUndefined(opToken);
    }
    // Code is emitted even if a check failed.
    assignAttr.code = leftAttr.code + " = " + exprAttr.code + ";";
  }

  /**
   * Comprueba y genera una llamada a procedimiento.
   */
  public final void generateProcedureCall(KeywordTable table, Token idToken, Attributes stmtAttr) {
    // Comprobar que existe, y que es un procedimiento
    // Recuperar la información de su declaración:
    // T_Type, t_Mode, Lista de Params Formales (T_Symbol).
    Symbol sym = null;
    try {
      sym = table.lookup(idToken.text);
      if (!(sym instanceof ProcedureSymbol)) {
        ErrorReporter.reportError("'" + idToken.text + "' se está usando como un procedimiento.", idToken);
      }
    } catch (UndefinedSymbolException symbolException) {
      ErrorReporter.reportUndefined(idToken);
    }
    // Argument checks run only when the name really is a procedure. On a count mismatch the pairs
    // up to the shorter list are still checked.
    if (sym instanceof ProcedureSymbol) {
      ArrayList paramList = ((ProcedureSymbol) sym).params;
      if (paramList.size() != stmtAttr.arguments.size()) {
        ErrorReporter.reportError("'" + idToken.text + "': diferente número de parámetros reales y formales", idToken);
      }
      Symbol p;
      Attributes exprAttr;
      for (int i = 0; i < paramList.size() && i < stmtAttr.arguments.size(); i++) {
        p = (Symbol) paramList.get(i);
        exprAttr = (Attributes) stmtAttr.arguments.get(i);
        String result = checkActualParameter(table, p, exprAttr, idToken);
        if (result != "ok") {
          ErrorReporter.reportError(result, idToken);
        }
      }
    }
    // Todo ok ... Generar el código
    // Primero de la lista de parámetros reales
    String paramListCode = "";
    if (stmtAttr.arguments.size() > 0) {
      paramListCode = ((Attributes) stmtAttr.arguments.get(0)).code;
      for (int i = 1; i < stmtAttr.arguments.size(); i++) {
        paramListCode = paramListCode + "," + ((Attributes) stmtAttr.arguments.get(i)).code;
      }
    }
    // Actual arguments are joined with commas in source order; with none this gives "p();".
    stmtAttr.code = idToken.text + "(" + paramListCode + ");";
  }

  /**
   * Construye el c&oacute;digo de lectura de un elemento de una lista de
   * lectura.
   */
  private String generateReadItem(KeywordTable table, Attributes item, Token opToken) {
    boolean isChar = false;
    String itemCode = "";
    try {
      Symbol symbol = table.lookup(item.name);
      // For an array, the element type decides how it is read.
      if (symbol instanceof ArraySymbol) {
        if (!item.isArrayAccess) {
          ErrorReporter.reportError(item.name + " es un vector. La asignación de vectores no está permitida", opToken);
        }
        isChar = Type.CHAR == ((ArraySymbol) symbol).elementType;
      }
      // Chars are read with getchar(), which also returns spaces and newlines. Other types use cin
      // >>, which skips whitespace.
      if (!isChar && symbol.type != Type.CHAR) {
        itemCode = itemCode + "cin >> " + item.code + ";";
      } else {
        itemCode = item.code + " = " + "getchar();";
      }
    } catch (UndefinedSymbolException symbolException) {
      ErrorReporter.reportUndefined(opToken);
    }
    // If the name is undefined the item contributes no code.
    return itemCode;
  }

  /**
   * Genera el c&oacute;digo C++ de una llamada a <code>read</code>, que lee cada
   * elemento con <code>cin</code> o <code>getchar</code> seg&uacute;n su tipo.
   */
  public final void generateRead(KeywordTable table, Attributes stmtAttr, Attributes readAttr, Token opToken) {
    // There must be at least one item; an empty argument list throws IndexOutOfBoundsException
    // here.
    Attributes item = (Attributes) readAttr.arguments.get(0);
    String readCode = generateReadItem(table, item, opToken);
    for (int i = 1; i < readAttr.arguments.size(); i++) {
      item = (Attributes) readAttr.arguments.get(i);
      readCode = readCode + generateReadItem(table, item, opToken);
    }
    stmtAttr.code = readCode;
  }

  /**
   * Genera el c&oacute;digo C++ de una llamada a <code>write</code>, encadenando
   * los argumentos con <code>&lt;&lt;</code>.
   */
  public static void generateWrite(Attributes stmtAttr) {
    // There must be at least one argument; get(0) throws on an empty list.
    String writeCode = "cout << " + ((Attributes) stmtAttr.arguments.get(0)).code;
    Attributes expr;
    for (int i = 1; i < stmtAttr.arguments.size(); i++) {
      expr = (Attributes) stmtAttr.arguments.get(i);
      writeCode = writeCode + " << " + expr.code;
    }
    stmtAttr.code = writeCode + ";";
  }

  /**
   * Genera el c&oacute;digo C++ de una llamada a <code>writeln</code>, que
   * adem&aacute;s de la escritura a&ntilde;ade un salto de l&iacute;nea.
   */
  public static void generateWriteLn(Attributes stmtAttr) {
    // With no arguments this yields "cout  << endl;".
    String writeCode = "cout ";
    if (stmtAttr.arguments.size() > 0) {
      Attributes expr;
      for (int i = 0; i < stmtAttr.arguments.size(); i++) {
        expr = (Attributes) stmtAttr.arguments.get(i);
        // Each expression is wrapped in parentheses because relational and logical operators bind
        // looser than << in C++.
        writeCode = writeCode + " << (" + expr.code + ")";
      }
    }
    writeCode = writeCode + " << endl";
    stmtAttr.code = writeCode + ";";
  }

  /**
   * Comprueba la guarda de un <code>if</code>.
   */
  public final void checkIfGuard(Attributes expressionAttr, Token token) {
    if (expressionAttr.type != Type.BOOL) {
      ErrorReporter.reportError("La guarda de un 'if' debe ser de tipo bool", token);
    }
    // Comprobaciones adicionales:
    // El código es correcto, pero innecesario. Detectar guardas constantes
    if (expressionAttr.isConstant && (expressionAttr.boolValue || !expressionAttr.boolValue)) {
      ErrorReporter.reportWarning("La guarda de un 'if' es constante ", token);
    }
  }

  /**
   * Genera el c&oacute;digo C++ de una estructura <code>if/then/else/end if</code>.
   */
  public static void generateIf(Attributes ifAttr, Attributes expressionAttr, Attributes stmtsAttr,
      Attributes elseAttr) {
    // elseAttr.code must be empty when there is no else part, so the output ends at "}".
    ifAttr.code = "if (" + expressionAttr.code + ") {\n" + stmtsAttr.code + "}" + elseAttr.code;
  }

  /**
   * Genera el c&oacute;digo C++ de la parte <code>else</code> de un
   * <code>if</code>.
   */
  public static void generateElse(Attributes elseAttr, Attributes stmtsAttr) {
    // The leading newline separates "else" from the closing brace of the then part.
    elseAttr.code = "\n" + "else {\n" + stmtsAttr.code + "}";
  }

  /**
   * Comprueba la guarda de un <code>while</code>.
   */
  public final void checkWhileGuard(Attributes expressionAttr, Token token) {
    // The constant-guard warning is only considered once the guard is bool.
    if (expressionAttr.type != Type.BOOL) {
      ErrorReporter.reportError("La guarda de un 'while' debe ser de tipo bool", token);
    } else {
      // Comprobaciones adicionales:
      // 1. El código es correcto, pero innecesario. Detectar guardas constantes
      if (expressionAttr.isConstant && (expressionAttr.boolValue || !expressionAttr.boolValue)) {
        ErrorReporter.reportWarning("La guarda de un 'while' es constante: ", token);
      }
    }
  }

  /**
   * Genera el c&oacute;digo C++ de una estructura <code>while/loop/end loop</code>.
   */
  public static void generateWhile(Attributes newWhile, Attributes exp, Attributes stmts) {
    newWhile.code = "while (" + exp.code + "){\n" + stmts.code + "}";
  }

  /**
   * Genera el c&oacute;digo C++ de una sentencia <code>return</code>, comprobando
   * tipos.
   */
  public final void generateReturn(Attributes returnAttr, Attributes gw1Attr, Stack symbolStack, Token token) {
    // An empty stack means no enclosing function, so return is rejected. Otherwise the innermost
    // function's return type must match.
    if (symbolStack.empty()) {
      ErrorReporter.reportError("La instrucción 'return' solo es admisible dentro de una función '", token);
    } else {
      FunctionSymbol function = (FunctionSymbol) symbolStack.peek();
      if (gw1Attr.type != function.returnType) {
        ErrorReporter.reportError("La exp. del return debe ser del mismo tipo que la función '" + function.name + "'",
            token);
      }
    }
    // The return statement is emitted even after an error.
    returnAttr.type = gw1Attr.type;
    returnAttr.code = "return " + gw1Attr.code + ";";
  }

  /**
   * Ejecutar como acción semántica al aceptar la derivación: <arg-list> :=
   * <expression> <xarg-list> :=: arg-list.arguments=<xarg-list>.arguments
   * arg-list.arguments += expression.attr
   * :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
   */
  @SuppressWarnings("unchecked")
  public static void addArgument(Attributes argList, Attributes expressionAttr) {
    argList.arguments.add(expressionAttr.copy());
  }

  /**
   * Ejecutar como acción semántica al aceptar la derivación: <xarg-list> := ','
   * <expression> <xarg-list> :=: xarg-list.arguments=<xarg-list>.arguments
   * xarg-list.arguments += expression.attr
   * :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
   */
  @SuppressWarnings("unchecked")
  public static void addArgumentList(Attributes xargList, Attributes expressionAttr) {
    xargList.arguments.add(expressionAttr.copy());
  }

  /**
   * Copia el código y los indicadores de una expresión.
   */
  public static void copyExpression(Attributes exp, Attributes gw1Attr) {
    // The type is not copied here and must be set separately.
    exp.code = gw1Attr.code;
    exp.name = gw1Attr.name;
    exp.isConstant = gw1Attr.isConstant;
    exp.isVariable = gw1Attr.isVariable;
    exp.isArrayAccess = gw1Attr.isArrayAccess;
  }

  /**
   * Ejecutar como acción semántica al aceptar la derivación: <gw1> := <gw2>
   * <xgw2> :=: gw1.code = gw2.code + xgw2.code;
   */
  public final void checkRelation(Attributes exprAttr, Attributes leftAttr, Attributes opAttr, Attributes rightAttr,
      Token token) {
    // A relation always has bool type as its result, but only matching operand types make the
    // expression bool. exprAttr.code already holds the left operand.
    opAttr.type = Type.BOOL;
    // Compatibilidad de tipos
    if (leftAttr.type == rightAttr.type) {
      exprAttr.type = Type.BOOL;
    } else {
      ErrorReporter.reportError("Tipos incompatibles en expresión: " + leftAttr.type + "/" + rightAttr.type, token);
    }
    // A comparison result is not assignable.
    exprAttr.isVariable = false;
    exprAttr.isArrayAccess = false;
    exprAttr.code = exprAttr.code + opAttr.code + rightAttr.code;
  }

  /**
   * Ejecuta la acción semántica de la derivación: <gw3> := <gw4> <xgw4>
   */
  public final void checkLogicalExpression(Attributes exprAttr, Attributes leftAttr, Attributes opAttr, Attributes rightAttr,
      Token token) {
    // An UNDEFINED operator type means no operator followed, so the left operand's type passes
    // through unchanged.
    if (opAttr.type != Type.UNDEFINED) {
      // Compatibilidad de tipos
      if (leftAttr.type == rightAttr.type) {
        exprAttr.type = Type.BOOL;
        exprAttr.isConstant = leftAttr.isConstant && rightAttr.isConstant;
      } else {
        ErrorReporter.reportError("Tipos incompatibles en expresión: " + leftAttr.type + "/" + rightAttr.type, token);
      }
    } else {
      // Propagar el tipo hacia el nivel superior
      exprAttr.type = leftAttr.type;
    }
  }

  /**
   * Operador unario '+'.
   */
  public static void setPlusInt(Attributes gwiAttr) {
    gwiAttr.type = Type.INT;
    gwiAttr.code = "+";
  }

  /**
   * Operador unario '-'.
   */
  public static void setMinusInt(Attributes gwiAttr) {
    gwiAttr.type = Type.INT;
    gwiAttr.code = "-";
  }

  /**
   * Añade un operando a una expresión, comprobando su tipo.
   */
  public final void addOperand(Attributes gwiAttr, Attributes factor, Token token) {
    // The first operand (type still UNDEFINED) takes the factor's type and assignability. A
    // preceding unary sign has already set INT, so "-c" with a char c is reported. Code is
    // appended so a sign stays in front, e.g. "-" + "x" gives "-x".
    if (gwiAttr.type == Type.UNDEFINED) {
      gwiAttr.type = factor.type;
      gwiAttr.isVariable = factor.isVariable;
      gwiAttr.isArrayAccess = factor.isArrayAccess;
    } else {
      // La expresión ya no es un asignable
      gwiAttr.isVariable = false;
      gwiAttr.isArrayAccess = false;
      if (gwiAttr.type != factor.type) {
        ErrorReporter.reportError("Tipos incompatibles en expresión: " + factor.type + "/" + gwiAttr.type, token);
      }
    }
    // Asegurarse de no sobrescribir el operador
    gwiAttr.code = gwiAttr.code + factor.code;
    // name and isConstant come from the last operand added.
    gwiAttr.name = factor.name;
    gwiAttr.isConstant = factor.isConstant;
  }

  /**
   * Comprueba los operandos de una expresión aditiva.
   */
  public final void checkAdditive(Attributes exprAttr,Attributes term1, Attributes addopAttr, Attributes term2, Token token) {
    // Operands and operator must share one type, e.g. int + int or bool || bool. int || int is
    // reported.
    if (term1.type == addopAttr.type && term1.type == term2.type) {
      exprAttr.type = term1.type;
    } else {
      ErrorReporter.reportError("Tipos incompatibles en expresión: " + term1.type + "/" + addopAttr.type + "/" + term2.type,
          token);
    }
    // La expresión pierde sus indicadores de asignable
    exprAttr.code = exprAttr.code + addopAttr.code + term2.code;
    // Any binary expression stops being assignable.
    exprAttr.isVariable = false;
    exprAttr.isArrayAccess = false;
    exprAttr.isConstant = term1.isConstant && term2.isConstant;
  }

  public final void checkAdditiveWithUndefined(Attributes exprAttr, Attributes term1, Attributes addopAttr, Attributes term2, Token token) {
    // Operator and right term both UNDEFINED means there is no additive tail, so the left term's
    // type is kept.
    if (addopAttr.type == Type.UNDEFINED && term2.type == Type.UNDEFINED) {
      exprAttr.type = term1.type;
    } else if (term1.type == addopAttr.type && term1.type == term2.type)   {
      exprAttr.type = term1.type;
      exprAttr.isConstant = term1.isConstant && term2.isConstant;
    } else {
      ErrorReporter.reportError("Tipos incompatibles en expresión: " + term1.type + "/" + addopAttr.type + "/" + term2.type, token);
    }
  }

  /**
   * Ejecutar como acción semántica al aceptar la derivación: <gw6> := '+'
   * <gw7> <gw6> :=: gw6.code = '+' + gw7.code gw6.t_type = gw7.t_type.
   */
  public static void setAddOp(Attributes opAttr) {
    // The operator's type is the operand type it demands; checkAdditive compares it with both
    // terms.
    opAttr.type = Type.INT;
    opAttr.code = " + ";
  }

  /**
   * Ejecutar como acción semántica al aceptar la derivación: <gw6> := '-'
   * <gw7> <gw6> :=: gw6.code = '-' + gw7.code gw6.t_type = gw7.t_type.
   */
  public static void setSubOp(Attributes opAttr) {
    opAttr.type = Type.INT;
    opAttr.code = " - ";
  }

  /**
   * Ejecutar como acción semántica al aceptar la derivación: <gw6> := OR
   * <gw7> <gw6> :=: gw6.code = '||' + gw7.code gw6.t_type = gw7.t_type.
   */
  public static void setOrOp(Attributes opAttr) {
    // || demands bool operands, unlike + and -.
    opAttr.type = Type.BOOL;
    opAttr.code = " || ";
  }

  /**
   * Copia el código y los indicadores de un factor.
   */
  public static void copyFactor(Attributes gw8Attr, Attributes factor) {
    gw8Attr.code = factor.code;
    gw8Attr.name = factor.name;
    gw8Attr.isConstant = factor.isConstant;
    gw8Attr.isVariable = factor.isVariable;
    gw8Attr.isArrayAccess = factor.isArrayAccess;
  }

  /**
   * Comprueba los operandos de un factor multiplicativo.
   */
  public final void checkMultiplicative(Attributes gw8Attr, Attributes factor1, Attributes multopAttr,
      Attributes factor2, Token token) {
    //En el caso de XXX * XXX
    if (factor1.type == multopAttr.type && factor1.type == factor2.type) {
      // Reached only when both factors and the operator agree, e.g. int * int or bool && bool.
      gw8Attr.type = factor1.type;
    } else {
      ErrorReporter.reportError("Tipos incompatibles en expresión: " + factor1.type + "/" + multopAttr.type + "/" + factor2.type,
          token);
    }
    // La expresión pierde sus indicadores de asignable
    gw8Attr.code = gw8Attr.code + multopAttr.code + factor2.code;
    gw8Attr.isVariable = false;
    gw8Attr.isArrayAccess = false;
    gw8Attr.isConstant = factor1.isConstant && factor2.isConstant;
  }

  public final void checkMultiplicativeWithUndefined(Attributes gw8Attr, Attributes factor1, Attributes multopAttr,
      Attributes factor2, Token token) {
    // Without an operator and right factor the left factor's type passes through.
    if (multopAttr.type == Type.UNDEFINED && factor2.type == Type.UNDEFINED) {
      gw8Attr.type = factor1.type;
    } else {
      if (factor1.type == multopAttr.type && factor1.type == factor2.type) {
        gw8Attr.type = factor1.type;
      } else {
        ErrorReporter.reportError("Tipos incompatibles en expresión: " + factor1.type + "/" + multopAttr.type + "/" + factor2.type,
            token);
      }
    }
  }

  public static void setMulOp(Attributes opAttr) {
    opAttr.type = Type.INT;
    opAttr.code = " * ";
  }

  public static void setModOp(Attributes opAttr) {
    opAttr.type = Type.INT;
    opAttr.code = " % ";
  }

  public static void setDivOp(Attributes opAttr) {
    opAttr.type = Type.INT;
    opAttr.code = " / ";
  }

  public static void setAndOp(Attributes opAttr) {
    opAttr.type = Type.BOOL;
    opAttr.code = " && ";
  }

  public final void negate(Attributes factor, Attributes factor1, Token token) {
    if (factor1.type != Type.BOOL) {
      ErrorReporter.reportError("'not' requiere una expresión 'boolean'", token);
    }
    // The result type is set even on error, so the enclosing expression is checked as bool.
    factor.type = Type.BOOL;
    factor.code = "! " + factor1.code;
  }

  public static void parenthesize(Attributes factor, Attributes gw1Attr) {
    factor.type = gw1Attr.type;
    factor.code = "(" + gw1Attr.code + ")";
  }

  public final void intToChar(Attributes factor, Attributes factor1, Token token) {
    if (factor1.type != Type.INT) {
      ErrorReporter.reportError("'int2char' requiere una expresión 'integer'", token);
    }
    // int2char always yields CHAR and casts in the output, e.g. "(char)(x)".
    factor.type = Type.CHAR;
    factor.code = "(char)(" + factor1.code + ")";
  }

  public final void charToInt(Attributes factor, Attributes factor1, Token token) {
    if (factor1.type != Type.CHAR) {
      ErrorReporter.reportError("'char2int' requiere una expresión 'character'", token);
    }
    // char2int always yields INT, e.g. "(int)(c)".
    factor.type = Type.INT;
    factor.code = "(int)(" + factor1.code + ")";
  }

  /**
   * Comprueba y genera una llamada a función.
   */
  public final void functionCall(KeywordTable table, Attributes factor, Token idToken) {
    // Comprobar que existe, y que es una función
    // Recuperar la información de su declaración:
    // T_Type, Lista de Params Formales (T_Symbol).
    Symbol sym = null;
    try {
      sym = table.lookup(idToken.text);
      if (!(sym instanceof FunctionSymbol)) {
        ErrorReporter.reportError("Tiene que ser una invocación a función", idToken);
      }
    } catch (UndefinedSymbolException symbolException) {
      ErrorReporter.reportUndefined(idToken);
    }
    // Argument checks and the result type apply only to a real function. Otherwise factor.type is
    // left as it was.
    if (sym instanceof FunctionSymbol) {
      ArrayList paramList = ((FunctionSymbol) sym).params;
      if (paramList.size() != factor.arguments.size()) {
        ErrorReporter.reportError(idToken.text + ": diferente número de parámetros reales y formales", idToken);
      }
      Symbol p;
      Attributes exprAttr;
      for (int i = 0; i < paramList.size() && i < factor.arguments.size(); i++) {
        p = (Symbol) paramList.get(i);
        exprAttr = (Attributes) factor.arguments.get(i);
        String result = checkActualParameter(table, p, exprAttr, idToken);
        if (result != "ok") {
          ErrorReporter.reportError(result, idToken);
        }
      }
      // The call's type is the declared return type.
      factor.type = ((FunctionSymbol) sym).returnType;
    }
    // Todo ok ... Generar el código
    // Primero de la lista de parámetros reales
    String paramListCode = "";
    if (factor.arguments.size() > 0) {
      paramListCode = ((Attributes) factor.arguments.get(0)).code;
      for (int i = 1; i < factor.arguments.size(); i++) {
        paramListCode = paramListCode + "," + ((Attributes) factor.arguments.get(i)).code;
      }
    }
    factor.code = idToken.text + "(" + paramListCode + ")";
  }

  /**
   * Comprueba un acceso a elemento de vector y genera su c&oacute;digo.
   */
  public final void arrayAccess(KeywordTable table, Attributes factor, Attributes factor1, Token idToken) {
    // Comprobar el tipo del índice
    // Comprobar que id es un array
    Symbol sym = null;
    try {
      sym = table.lookup(idToken.text);
    } catch (UndefinedSymbolException symbolException) {
      ErrorReporter.reportUndefined(idToken);
    }
    // An undefined name also reaches this branch, since sym is still null and null is not an
    // ArraySymbol.
    if (!(sym instanceof ArraySymbol)) {
      ErrorReporter.reportError("Tiene que ser un nombre de array", idToken);
    } else {
      if (factor1.type != Type.INT) {
        ErrorReporter.reportError("El selector de un array debe ser de tipo entero", idToken);
      }
      factor.type = ((ArraySymbol) sym).elementType;
    }
    factor.isArrayAccess = true;
    factor.code = idToken.text + "[" + factor1.code + "]";
  }

  /**
   * Construye un atributo con el c&oacute;digo de una lectura de variable.
   */
  public final void readVariableValue(KeywordTable table, Attributes factor, Token idToken) {
    // Usamos el tipo para que no dé error. El valor no nos es necesario
    try {
      // Only the type is needed so later checks don't fail; the value is not used.
      factor.type = table.lookup(idToken.text).type;
    } catch (UndefinedSymbolException symbolException) {
      ErrorReporter.reportUndefined(idToken);
    }
    factor.code = idToken.text;
    factor.name = idToken.text;
    factor.isVariable = true;
  }

  public static void setIntLiteral(Attributes intConst, Token intToken) {
    intConst.type = Type.INT;
    intConst.code = intToken.text;
    intConst.isConstant = true;
    // Integer.parseInt throws NumberFormatException for literals outside int range.
    intConst.intValue = Integer.parseInt(intToken.text);
  }

  public static void setCharLiteral(Attributes charConst, Token charToken) {
    charConst.type = Type.CHAR;
    charConst.code = charToken.text;
    charConst.isConstant = true;
    // The stored value is the first character of the token text.
    charConst.charValue = charToken.text.charAt(0);
  }

  public static void setStringLiteral(Attributes stringConst, Token stringToken) {
    stringConst.type = Type.STRING;
    stringConst.code = stringToken.text;
    stringConst.isConstant = true;
    stringConst.stringValue = stringToken.text;
  }

  /**
   * Construye un atributo de tipo bool con valor TRUE.
   */
  public static void setTrueLiteral(Attributes boolConst) {
    boolConst.type = Type.BOOL;
    boolConst.code = "true";
    boolConst.isConstant = true;
    boolConst.boolValue = true;
  }

  /**
   * Construye un atributo de tipo bool con valor FALSE.
   */
  public static void setFalseLiteral(Attributes boolConst) {
    boolConst.type = Type.BOOL;
    boolConst.code = "false";
    boolConst.isConstant = true;
    boolConst.boolValue = false;
  }

  /** *********************** Funciones auxiliares *********************** */
  /**
   * Formatea la lista de <code>symbols</code> en código correspondiente a la lista de parametros formales
   */
  private String formatParameters(Attributes aAttr) {
    // An empty symbol list gives "()". Otherwise entries are comma-joined, e.g. "(int & x,int
    // v[3])".
    String symbolsCode = "(";
    // Codificar la lista de símbolos
    if (aAttr.symbols.size() > 0) {
      Symbol symbol = (Symbol) aAttr.symbols.get(0);
      symbolsCode = symbolsCode + formatSymbolType(symbol);
      for (int i = 1; i < aAttr.symbols.size(); i++) {
        symbol = (Symbol) aAttr.symbols.get(i);
        symbolsCode = symbolsCode + "," + formatSymbolType(symbol);
      }
    }
    return symbolsCode + ")";
  }

  /**
   * Construye el código (tipo + nombre + dimensión si es array) de un parámetro formal
   */
  private String formatSymbolType(Symbol symbol) {
    String symbolType = "";
    // An array parameter is written with its element type, so it reads "int v[3]" and not an empty
    // type name.
    if (symbol.type == Type.ARRAY) {
      symbolType = typeName(((ArraySymbol) symbol).elementType);
    } else {
      symbolType = typeName(symbol.type);
    }
    symbolType = symbolType + " ";
    // Only scalars get "&" for REF. A C++ array parameter is adjusted to a pointer, so the callee
    // already writes to the caller's array. That is why VAL arrays need the copy in
    // prepareArrayCopies.
    if (symbol.mode == ParamMode.REF && symbol.type != Type.ARRAY) {
      symbolType = symbolType + "&" + " ";
    }
    symbolType = symbolType + symbol.name;
    if (symbol.type == Type.ARRAY) {
      // dim = upper - lower + 1; bounds 0..2 give "[3]".
      int dim = ((ArraySymbol) symbol).upperBound - ((ArraySymbol) symbol).lowerBound + 1;
      symbolType = symbolType + "[" + dim + "]";
    }
    return symbolType;
  }

  /**
   * Genera los pre&aacute;mbulos y ep&iacute;logos de copia local para arrays pasados por valor.
   */
  private void prepareArrayCopies(Attributes attr) {
    // Para cada símbolo de tipo array que tenga p = val ... emitir los
    // códigos
    // Nota: este código se usa en la declaración de función y
    // procedimiento
    String prelude = "";
    String postlude = "";
    // The suffix forms the name of the local copy, e.g. v3 becomes v3____.
    String copyTag = "____";
    // Para cada argumento ...
    if (attr.symbols.size() > 0) {
      Symbol symbol;
      for (int i = 0; i < attr.symbols.size(); i++) {
        // Per VAL array, the copy is declared, then filled from the parameter with memcpy, then a
        // pointer named like the parameter is aimed at the copy. The memcpy must come before that
        // pointer, because the pointer shadows the parameter in the inner block.
        symbol = (Symbol) attr.symbols.get(i);
        // 1. Emitir la copia de un array a otro ...
        if (symbol.type == Type.ARRAY && symbol.mode == ParamMode.VAL) {
          // Preparar el cálculo de los campos
          String symbolElementType = typeName(((ArraySymbol) symbol).elementType);
          // For int v3 with bounds 0..2, dim is 3. The prelude gains "int v3____[3];",
          // "memcpy(v3____,v3,3*sizeof(int));" and "int* v3 = v3____;".
          int dim = ((ArraySymbol) symbol).upperBound - ((ArraySymbol) symbol).lowerBound + 1;
          // Con el primer array se abre una llave y se prepara su cierre
          if (prelude == "") {
            // The first VAL array opens a single block; the postlude's "}" closes it for all
            // copies.
            prelude = "{\n";
            postlude = "}";
          }
          // Generar la copia antes del cuerpo
          String identifier = symbol.name;
          // 01 Declarar el auxiliar en el prelude ..., algo como
          // int v3____[3];
          prelude = prelude + symbolElementType + " " + identifier + copyTag + "[" + dim + "];\n";
          // 02 Inicialización con valores
          // memcpy(v3____,v3, 3*sizeof(int));
          prelude = prelude + "memcpy(" + identifier + copyTag + "," + identifier + "," + dim + "*sizeof("
              + symbolElementType + "));";
          // 03 El nombre original pasa a apuntar a la copia
          // int *v3 = v3____;
          prelude = prelude + symbolElementType + "* " + identifier + " = " + identifier + copyTag + ";\n";
          prelude = prelude + "\n";
        }
      }
      // Asignar al código a generar, el preámbulo y el epílogo
      attr.prelude = prelude;
      // With an empty symbol list, prelude and postlude are left as they were.
      attr.postlude = postlude;
    }
  }

  /**
   * Devuelve el nombre en código (<code>int</code>, <code>char</code>,
   * <code>bool</code>) de un tipo, o cadena vacía.
   */
  private static String typeName(Type type) {
    // Types other than INT, CHAR and BOOL (arrays, strings, undefined) map to the empty string.
    if (type == Type.INT) {
      return "int";
    } else if (type == Type.CHAR) {
      return "char";
    } else if (type == Type.BOOL) {
      return "bool";
    }
    return "";
  }

  /**
   * Comprueba si un parámetro formal casa con un parámetro real y devuelve un resultado indicando si es correcto o hay algún fallo en el caso contrario.
   */
  private String checkActualParameter(KeywordTable table, Symbol p, Attributes exprAttr, Token idToken) {
    // Comprobar el modo de paso. Si el modo es REF tiene que ser un asignable.
    if (p.mode == ParamMode.REF && !exprAttr.isVariable && !exprAttr.isArrayAccess) {
      // A REF parameter needs an assignable actual, either a variable or an array element.
      return "El parámetro real para un paso por referencia tiene que ser un asignable";
    }
    // Específico para array (size)
    if (p instanceof ArraySymbol) {
      try {
        // The actual array is found by its name and must be an array with the same bounds and
        // element type as the formal. For example, a formal with bounds 0..2 only accepts arrays
        // declared with size 3.
        Symbol p2 = table.lookup(exprAttr.name);
        if (!(p2 instanceof ArraySymbol)) {
          return "El parámetro real tiene que ser de tipo vector";
        }
        if (((ArraySymbol) p).lowerBound != ((ArraySymbol) p2).lowerBound || ((ArraySymbol) p).upperBound != ((ArraySymbol) p2).upperBound
            || ((ArraySymbol) p).elementType != ((ArraySymbol) p2).elementType) {
          return "El parámetro real tiene que ser un vector compatible con el formal";
        }
      } catch (UndefinedSymbolException e) {
        // After reporting an undefined actual, the check goes on to the type comparison.
        ErrorReporter.reportUndefined(idToken);
      }
    }
    // Comprobar el tipo
    if (p.type != exprAttr.type) {
      // The string "ok" is returned only when mode, array shape and type all pass; any other
      // result is the message to report.
      return "Incompatibilidad de tipos entre parámetro formal y real";
    }
    // Ok
    return "ok";
  }
}
