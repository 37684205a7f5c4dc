/*
 * Translates a small procedural source program, read from the file named in args[0] or from
 * standard input, into C++ text printed on standard output. Parsing is recursive descent over
 * static state: each grammar method fills an Attributes record given by its caller and passes the
 * parsed pieces to CppTranslator, so code flows upward until generateProgram assembles the whole
 * program. The private constructor must run before any parse method, because it sets up the token
 * manager and the linked token list that consumeToken, nextToken and the bounded lookahead methods
 * walk. A syntax error inside a statement sequence is reported and skipped up to the next kind-35
 * token. Any other error ends the run, and the error path replays recorded choice points and
 * lookaheads to list the tokens that were expected.
 */
package traductor;

import app.symbol.Attributes;
import codegen.CppTranslator;
import app.report.ErrorReporter2;
import app.type.KeywordTable;
import app.type.Type;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 *		 +- Run: java adac_cpp (fitxerTraduir)
 */
public class adac_cpp implements ParserConstants {

  private static KeywordTable ps;          // Tabla de simbolos
  /**
   * Reports ParseExceptions twice over: main uses it for an error that ends the run, and
   * parseStatementSeq uses it for each statement error before skipping ahead.
   */
  private static ErrorReporter2 errors;
  /**
   * Receives every semantic action; the grammar methods only consume tokens and hand the parsed
   * pieces to it.
   */
  private static CppTranslator emitter;
  /**
   * Raw stack shared by beginFunction, closeFunction and generateReturn, so a return statement and
   * the function declaration around it see the same object.
   */
  private static Stack scopeStack;

	public static void main(String[] args) 
	{
		// generateProgram writes the finished output into this record, and only its code field is
		// printed.
		Attributes program = new Attributes();
		
                ps = new KeywordTable();

                String[] keywords = new String[] {
                       "begin", "boolean", "character", "end", "false", "function", "get",
                       "integer", "is", "if" , "else", "then", "while", "do", "not", "procedure",
                       "array", "put", "put_line", "skip_line", 
		       "ref", "return", "true", "val", "div", "mod", "and", "or",
		       "int2char", "char2int"
                       };

                // The reserved words go into the keyword table before any token is read.
                ps.addKeywords(keywords);
                
                errors = new ErrorReporter2();
		emitter = new CppTranslator();
		scopeStack = new Stack();
                
                try {
		    Attributes a;
	    	    Attributes b;
	    	    Attributes c;
	    	    Token f;

                    // Instantiate a new parser
                    if (args.length == 0) {
                        // The new object is discarded; the constructor runs only to set the static
                        // input, token manager and token state, so it must come before the first
                        // consumeToken.
                        new adac_cpp(System.in);
                    } else {
                        new adac_cpp(new FileInputStream(args[0]));
                    }

		    // Global declarations, subprogram declarations and the main body are gathered
		    // separately so generateProgram receives each part on its own.
		    a = new Attributes();
	    	    b = new Attributes();
	    	    c = new Attributes();

                    /* procedure IDENT is */
                    consumeToken(27);
                    
                    // Kinds 27, 56 and 19 must appear in this order; a mismatch throws a
                    // ParseException that ends the translation in the handler below.
                    f = consumeToken(56);
                    
                    // Nombre del procedimiento principal
                    emitter.declareProcedure(ps, f);
                    
                    consumeToken(19);
        
		    parseVarDecls(a);       /* declaracion de variables globales */ 
                        
		    parseDeclList(b);       /* declaracion de procedimientos y funciones */ 
                        
		    parseBlock(c);            /* cuerpo del programa principal   */
		                
		    emitter.generateProgram(ps, program, a, b, c);                          /* generacion C++        */

                    System.out.println(program.code);

                } catch (FileNotFoundException e) {
                    System.err.println("Fichero " + args[0] + " no encontrado.");
                } catch (LexicalException e) {
                    System.err.println("LEX_ERROR: " + e.getMessage());
                } catch (ParseException e) {
                	// Only errors outside a statement sequence reach this handler; statement
                	// errors are caught and recovered in parseStatementSeq.
                	errors.report(e.getMessage(), e.currentToken);
                } catch (Exception e) {
                        // token is the last token consumed successfully, so the printed position
                        // is where parsing last advanced.
                        Token f = token;
                        System.err.println("Finalizo traducci\u00f3n por detecci\u00f3n de error no controlado: "
                                + "(" + f.beginLine + "," + f.beginColumn + "): S\u00edmbolo: '" + f.text);
                        // Only this handler exits with status 1; the others let main return
                        // normally.
                        System.exit(1);
		}
		
	}

	/**		var_Decls := (var_Decl ";")*
	 **/
	private static void parseVarDecls(Attributes p) throws ParseException {
		// The same q is passed on every pass, and appendStatement is called with it before the
		// next declaration writes into it again.
		Attributes q = new Attributes();

		for( ;; ) {
		// The next kind is cached in nextTokenKind; nextToken refills it only when it is -1, which
		// consumeToken sets after each match.
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		// Kinds 12, 13 and 18 are the three parseType accepts, so a declaration is parsed only
		// when it opens with a type, and kind 35 then closes it.
		case 12 :
		case 13 :
		case 18 :
			parseVarDecl(q);
			consumeToken(35);
			emitter.appendStatement(p, q);
			break;
		default :
			// Records that rule 0 stopped at this token count; if an error follows before another
			// token is consumed, createParseError adds the kinds in masksLow[0] and masksHigh[0].
			failPositions[0] = tokenIndex;
			return;
		}}
	}

	/**		var_Decl := type var_Name ("," var_Name)*
	 **/
	private static void parseVarDecl(Attributes p) throws ParseException {
		Attributes type = new Attributes();
		Attributes names = new Attributes();

		parseType(type);
		// names gets the type before any name is parsed, because parseVarNameList copies p.type at
		// entry into the record it uses for every name.
		emitter.copyType(type, names);
		parseVarNameList(names);
		emitter.joinSpaced(p, type, names);
	}

	/**		type := boolean | character | integer
	 **/
	private static void parseType(Attributes p) throws ParseException {
		// Any kind other than 12, 13 or 18 reaches the default, where consumeToken(-1) cannot
		// match any token and raises an error listing the kinds recorded for rule 1.
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 12 :
			consumeToken(12);
			emitter.setBoolType(p);
			break;
		case 13 :
			consumeToken(13);
			emitter.setCharType(p);
			break;
		case 18 :
			consumeToken(18);
			emitter.setIntType(p);
			break;
		default :
			failPositions[1] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Parses one or more comma-separated names sharing one type, reusing a single record for every
	 * name.
	 */
	private static void parseVarNameList(Attributes p) throws ParseException {
		Attributes name = new Attributes();
		// Set once before the loop, so each name in a list such as integer x, y starts from the
		// same type value.
		name.type = p.type;

		parseVarName(name);
		emitter.copyName(p, name);
		// Each kind-36 token brings another name; the first name goes through copyName and each
		// later one through appendList.
		for( ;; ) {
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 36 :
			consumeToken(36);
			parseVarName(name);
			emitter.appendList(p, name);
			break;
		default :
			failPositions[2] = tokenIndex;
			return;
		}}
	}

	/**		var_Name := IDENT "[" INT "]" | IDENT
	 **/
	private static void parseVarName(Attributes p) throws ParseException {
		Token f, f2;

		// Both forms start with kind 56, so a two-token lookahead checks for kind 54 after the
		// identifier before committing to the array form.
		if (lookaheadArrayDecl(2)) {
			f = consumeToken(56);
			consumeToken(54);
			f2 = consumeToken(8);
			consumeToken(55);
			// f is the array name and f2 is the kind-8 token between the brackets.
			emitter.declareArray(ps, f, f2, p);
			return;
		}

		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 56 :
			f = consumeToken(56);
			emitter.declareVariable(ps, f, p);
			break;
		default :
			failPositions[3] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**		decl_List := (decl)* 
	 **/
	private static void parseDeclList(Attributes p) throws ParseException {
		Attributes q = new Attributes();

		// Kinds 16 and 27 open a function or a procedure; any other kind ends the list, which may
		// be empty.
		for( ;; ) {
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 16 :
		case 27 :
			parseDecl(q);
			emitter.concatenate(p, q);
			break;
		default :
			failPositions[4] = tokenIndex;
			return;
		}}
	}

	/**		decl := procedure_Decl | function_Decl
	 **/
	private static void parseDecl(Attributes p) throws ParseException {
		Attributes u = new Attributes();

		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 16 :
			parseFuncDecl(u);                                             /* function_Decl      */
                        emitter.copyText(p, u);
			break;
		case 27 :
			parseProcDecl(u);                                             /* procedure_Decl     */
                        emitter.copyText(p, u);
			break;
		default :
			failPositions[5] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Header, local variables, nested subprograms and body are parsed in this fixed order, and
	 * closeProcedure gets all four at once; nesting works because parseDeclList can call back into
	 * this method.
	 */
	private static void parseProcDecl(Attributes p) throws ParseException {
		
		Attributes pHead = new Attributes();
		Attributes vIn = new Attributes();
		Attributes declList = new Attributes();
		Attributes body = new Attributes();
		
		parseProcHeader(pHead);
		
		parseVarDecls(vIn);
		
		parseDeclList(declList);
		
		parseBlock(body);
		
		emitter.closeProcedure(ps,p,pHead,vIn,declList,body);	

	}
        
        /**	proc_Header := procedure IDENT parameters is
         **/
        private static void parseProcHeader(Attributes p)  throws ParseException{
		Token name;
		Attributes params = new Attributes();
		
		consumeToken(27);
                
                name = consumeToken(56);
                
                // beginProcedure runs before the parameters are parsed and receives params,
                // because parseParameters copies params.symbols at entry and passes it down to
                // every parameter name.
                emitter.beginProcedure(ps,p,params,name);		
		
		parseParameters(params);
		
		consumeToken(19);
		
		// Runs only after the parameter list and the kind-19 token have both been consumed.
		emitter.generateProcedureHeader(p, params, name);
		

	}

	/**
	 * Same layout as parseProcDecl, except that closeFunction also receives scopeStack.
	 */
	private static void parseFuncDecl(Attributes p) throws ParseException {
		Attributes fHead = new Attributes();
		Attributes declList = new Attributes();
		Attributes vIn = new Attributes();
		Attributes body = new Attributes();

		parseFuncHeader(fHead);
		
		parseVarDecls(vIn);
		
		parseDeclList(declList);
        
		parseBlock(body);
		
		emitter.closeFunction(ps, p, fHead, vIn, declList, body, scopeStack);

	}

	/**	func_Header := function type IDENT parameters is
	 */
	private static void parseFuncHeader(Attributes p) throws ParseException  {
		Token f;
		Attributes type = new Attributes();
		Attributes params = new Attributes();
		
		consumeToken(16);
		
		parseType(type);
		
		f=consumeToken(56);
	
		// As with procedures, beginFunction must come before parseParameters so that
		// params.symbols holds its value when parseParameters reads it.
		emitter.beginFunction(ps,f,p,type, params , scopeStack);
		
		parseParameters(params);
		
		consumeToken(19);
		
		emitter.generateFunctionHeader(f,p,type,params);

		
	}

	/** parameters := "(" (param (";" param)*)? ")"
	 **/
	private static void parseParameters(Attributes p)  throws ParseException  {
		Attributes params = new Attributes();
                // params shares its symbols field with p, so every parameter parsed below reaches
                // the symbols object p carried in.
                params.symbols = p.symbols;
                

		consumeToken(52);
		// The list is optional: only kinds 31 and 34, the two modes parseParamMode accepts, open
		// it; otherwise the parentheses enclose nothing and params keeps only its symbols.
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 31 :
		case 34 :
			parseParamList(params);
			break;
		default :
			failPositions[6] = tokenIndex;
		}
		consumeToken(53);
		emitter.copyTypeOnly(p, params);
	}

	private static void parseParamList(Attributes p) throws ParseException {
		// param takes the first parameter group and param2 is reused for each later group; both
		// share p.symbols.
		Attributes param = new Attributes();
		Attributes param2 = new Attributes();
		param.symbols=p.symbols;
		param2.symbols=p.symbols;

		parseParam(param);
		emitter.copyTypeAndValue(p,param);
		for( ;; ) {
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		// Groups are separated by kind 35, matching the ";" between params in the grammar.
		case 35 :
			consumeToken(35);
			parseParam(param2);
			emitter.appendCommaAndClear(p,param2);
			break;
		default :
			failPositions[7] = tokenIndex;
                        
			return;
		}}
	}

	/**		param := (ref | val) type param_Name ("," param_Name)*
	 **/
	private static void parseParam(Attributes p) throws ParseException {
		Attributes mode = new Attributes();
		Attributes type = new Attributes();
		Attributes names =new Attributes();
		Attributes name =new Attributes();
		
		// The accumulated list names and the per-name record name both get the mode and type
		// before any name is parsed, so the declaring calls in parseParamName can read them.
		names.symbols=p.symbols;
		name.symbols=p.symbols;
		parseParamMode(mode);
		emitter.propagateMode(p,mode,names,name);
		
		parseType(type);
		emitter.propagateType(p,type,names,name);

		parseParamName(names);                                              

		// Later names are joined to names with appendComma; the default branch is the only exit
		// and builds the group with generateParameterList.
		for( ;; ) {
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 36 :
			consumeToken(36);
			
			parseParamName(name);
			
			emitter.appendComma(names,name);
			
			break;
		default :
			failPositions[8] = tokenIndex;
			emitter.generateParameterList(p,mode,type,names);
			return;
		}}

	}

	/**		param_Name := IDENT "[" INT "]" | IDENT
	 **/
	private static void parseParamName(Attributes p) throws ParseException  {
		Token f,f2;

		// Mirrors parseVarName: the lookahead separates IDENT "[" from a plain IDENT, since both
		// start with kind 56.
		if( lookaheadArrayParam(2)) {
			f = consumeToken(56);
			consumeToken(54);
			f2 = consumeToken(8);    
			consumeToken(55);
			emitter.declareArrayWithMode(ps,p,f,f2);
			
			return;
		}
		
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 56 :
			f = consumeToken(56);
			
			emitter.declareVariableWithMode(ps, p,f);
			
			break;
		default :
			failPositions[9] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
	}
	/**
	 * Kind 31 or 34 selects the passing mode; any other kind raises an error built from the kinds
	 * recorded for rule 10.
	 */
	private static void parseParamMode(Attributes p) throws ParseException  {

		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 31 :
			consumeToken(31);                                              /* "ref"                    */
			emitter.setRefMode(p);
			break;
		case 34 :
			consumeToken(34);                                             /* "val"                    */
			emitter.setValMode(p);
			break;
		default :
			failPositions[10] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/*
                                   BEGIN Statement_Seq END
				*/
	private static void parseBlock(Attributes p) throws ParseException {

		consumeToken(11);                                                 /* BEGIN             */
		// Statement errors are recovered inside parseStatementSeq, so this method throws only when
		// the kind-11 or kind-14 token is missing.
		parseStatementSeq(p);

		consumeToken(14);
		
		
	}

	/**
	 * Collects the targets of a get statement: each parsed name is added to p.arguments and its
	 * code is joined into p.code with commas.
	 */
	private static void parseNameList(Attributes p) throws ParseException {
		Attributes name = new Attributes();
		Attributes name2 = new Attributes();

		p.arguments = new ArrayList();
                parseName(name);

                // The list receives name.copy() rather than name; name2 below is the same object
                // on every pass.
                p.arguments.add(name.copy());
                p.code = name.code;

		for(; ;) {                                                     
		
		
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 36 :                                                 
			consumeToken(36);
			parseName(name2);
			p.arguments.add(name2.copy());
			// Example: if the two names' code fields are a and b, p.code becomes a,b after this
			// line.
			p.code += "," + name2.code;
			break;
		default :
			failPositions[11] = tokenIndex; 
			return;
		}}
	}

        /**	name := IDENT "[" expr "]" | IDENT
         **/
        private static void parseName(Attributes p) throws ParseException{
                Token f;
                Attributes e = new Attributes();
                
                
		// A kind-54 token after the identifier selects an indexed element, whose index is a full
		// expression; otherwise the identifier is read as a plain variable.
		if( lookaheadArrayName(2)) {
			f = consumeToken(56);                                                 /*  IDENT             */
			consumeToken(54);                                                 /*  "["               */
			
			parseExpr(e);                                                 /*  expr              */
			consumeToken(55);                                                
			
			emitter.arrayElement(ps,p,f,e);
			
			return;
		}
	  	
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
                case 56 :
        		f = consumeToken(56);                         /*  IDENT             */
        		emitter.readVariable(ps,p,f);

        		break;
		default :
                    failPositions[12] = tokenIndex;
                    consumeToken(-1);
                    throw new ParseException();
		}
        
        }

	/**
	 * Parses statements until the next token cannot start one; it never throws, because each
	 * statement's ParseException is reported and skipped here.
	 */
	private static void parseStatementSeq(Attributes p)  {
		Attributes statement = new Attributes();

		for(;;) {
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		// These are the kinds parseStatementItem can start with: the get, put, put_line and
		// skip_line keywords, if, while, return, and kind 56 for calls and assignments.
		case 17 :
		case 20 :
		case 23 :
		case 28 :
		case 29 :
		case 30 :
		case 32 :
		case 56 :
			try {
				// statement is one object reused for every statement in the sequence.
				parseStatementItem(statement);
				emitter.appendLine(p, statement);
			} catch (ParseException e) {
				errors.report(e.toString(), e.currentToken);
				// panicRecover consumes tokens up to and including the next kind-35 token, then
				// the loop carries on; if input ends first, the next switch takes the default and
				// returns.
				panicRecover(35);                /* salta hasta el siguiente ";" */
			}
			continue;
		default :
			failPositions[13] = tokenIndex;
			return;
		}
		}
	}

	/**
	 * Statements parsed with a simple statement parser, a call, return or assignment must be
	 * followed by kind 35, while if and while end with their own kind-14 token and take none here.
	 */
	private static void parseStatementItem(Attributes p) throws ParseException  {
		Attributes e = new Attributes();

		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 17 :
			parseGetStmt(e);
			consumeToken(35);
			emitter.copyValue(p,e);
			return;
		case 28 :
			parsePutStmt(e);
			consumeToken(35);
			emitter.copyValue(p,e);
			return;
		case 29 :
			parsePutLineStmt(e);
			consumeToken(35);
			emitter.copyValue(p,e);
			return;
		case 30 :
			parseSkipLineStmt(e);
			consumeToken(35);
			emitter.copyValue(p,e);
			return;
		default :                                                         
			failPositions[14] = tokenIndex;                           
                        // A call and an assignment both start with kind 56, so the lookahead
                        // checks for kind 52 after the identifier; only when it fails does the
                        // switch below read kind 56 as an assignment.
                        if(lookaheadProcCall(2)){
                        
                        	parseProcCall(e);
				consumeToken(35);
				emitter.copyValue(p,e);
				
				return;
			}
			switch((nextTokenKind == -1) ? nextToken() : nextTokenKind){
				
				case 20 :
					parseIfStmt(e);
					emitter.copyValue(p,e);
					
					return;
				case 23 :                                                 
					parseWhileStmt(e);
					emitter.copyValue(p,e);
					
					return;
				case 32 :                                                 
					parseReturnStmt(e);
					consumeToken(35);
					emitter.copyValue(p,e);
					
					return;
				case 56 :                                                 
					parseAssign(e);
					consumeToken(35);
					emitter.copyValue(p,e);
					
					return;
				default :
					failPositions[15] = tokenIndex;
					consumeToken(-1);
					throw new ParseException();
			}
		}
	}

	private static void parseAssign(Attributes p) throws ParseException {
		Attributes a = new Attributes();
		Attributes b = new Attributes();

		parseName(a);
		
		consumeToken(26); 
		
		parseExpr(b);
		
		// token is the last token the expression consumed; a is the target and b the value.
		emitter.generateAssignment(ps,token,p,a,b);
	
	}
		

	private static void parseProcCall(Attributes p) throws ParseException {
		Token proc_name;
		                                            
                // p.arguments gets a new list before parseExprListOpt, so the call's arguments are
                // gathered into an empty list even when there are none.
                p.arguments = new ArrayList();

		proc_name = consumeToken(56);                                                 /* IDENT;             */
		
		consumeToken(52);
		
		parseExprListOpt(p);                                                 /* optional Expr_List      */
		
		consumeToken(53);
		
		emitter.generateProcedureCall(ps, proc_name, p);

	
	}

	private static void parseGetStmt(Attributes p) throws ParseException {
		Attributes a = new Attributes();

		consumeToken(17);
		
		consumeToken(52);                                                 /*  "("             */
		
		parseNameList(a);                 

		consumeToken(53);  
		               
		// token here is the kind-53 token consumed just above.
		emitter.generateRead(ps, p, a, token);
		
		
	}

	private static void parsePutStmt(Attributes p) throws ParseException {
                // put needs at least one expression because it calls parseExprList directly,
                // whereas put_line goes through parseExprListOpt and allows empty parentheses.
                p.arguments = new ArrayList();
                
		consumeToken(28);
		
		consumeToken(52);                                                 /* "("                */
		
		parseExprList(p);
		
		consumeToken(53);
                
                emitter.generateWrite(p);
	}

	private static void parsePutLineStmt(Attributes p) throws ParseException {

                p.arguments = new ArrayList();

		consumeToken(29);
		
		consumeToken(52);
		
		parseExprListOpt(p);
		
		consumeToken(53);
		emitter.generateWriteLn(p);
	}


	private static void parseSkipLineStmt(Attributes p) throws ParseException {
                
                consumeToken(30);
                
                consumeToken(52);
                
                consumeToken(53);
                
                // The emitted C++ reads and drops characters with getchar up to a newline; the
                // braces make c local to that block, so it cannot clash with a variable c in the
                // surrounding code.
                p.code = "{//skip_line()\nchar c;\nc = getchar();\nwhile (c != '\\n') {\nc = getchar();\n}}";
        }     


	/**
	 * c stays a fresh record when there is no else branch, and generateIf receives it either way.
	 */
	private static void parseIfStmt(Attributes p) throws ParseException  {
		Attributes a = new Attributes();
		Attributes b = new Attributes();
		Attributes c = new Attributes();
		
		consumeToken(20);
		parseExpr(a);
		// The check runs with the last token of the condition, before kind 22 is consumed.
		emitter.checkIfGuard(a, token);
		
		consumeToken(22);
		
		parseStatementSeq(b);
		
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		// Kind 21 opens the else branch; both branches end at the single kind-14 token consumed
		// below.
		case 21 :                                                 
			parseElseBranch(c);
			break;
		default :
			failPositions[16] = tokenIndex;
                        
		}
                
                consumeToken(14);
		emitter.generateIf(p,a, b, c);
	}

/**
 * Consumes kind 21 and the statements after it, leaving the closing kind-14 token to parseIfStmt.
 */
private static void parseElseBranch(Attributes p) throws ParseException  {
		Attributes b = new Attributes();
		
		consumeToken(21);
		parseStatementSeq(b);
		emitter.generateElse(p,b);
}




	/**
	 * Same shape as an if without else: kind 23, condition, kind 24, statements, kind 14.
	 */
	private static void parseWhileStmt(Attributes p) throws ParseException {
		Attributes a = new Attributes();
		Attributes b = new Attributes();
		
                
                consumeToken(23);
                parseExpr(a);
		emitter.checkWhileGuard(a, token);
		
		consumeToken(24);
		
                parseStatementSeq(b);
		

		consumeToken(14);

		emitter.generateWhile(p,a, b);
                
	}

	/**
	 * The kind-35 token after the expression is consumed by parseStatementItem; generateReturn
	 * gets the same scopeStack as beginFunction and closeFunction.
	 */
	private static void parseReturnStmt(Attributes p) throws ParseException {
		Attributes a = new Attributes();
		
		consumeToken(32);
		parseExpr(a);
		emitter.generateReturn(p,a,scopeStack, token);
		

	} 

	private static void parseExprListOpt(Attributes pp) throws ParseException {

		// These twelve kinds are the signs 39 and 40 that parseSimpleExpr accepts plus every kind
		// parseFactor can start with; any other kind leaves pp unchanged.
		switch((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 8 :
		case 9 :
		case 10 :
		case 15 :
		case 25 :
		case 33 :
		case 37 :
		case 38 :
		case 39 :
		case 40 :
		case 52 :
		case 56 :
			parseExprList(pp);
			break;
		default :
			failPositions[17] = tokenIndex;
		}
                

	}

	private static void parseExprList(Attributes p) throws ParseException {
                // e1 holds the first expression and e2 is reused for each later one; the first
                // goes through addArgument, the rest through addArgumentList.
                Attributes e1 = new Attributes();
                Attributes e2 = new Attributes();
                

		parseExpr(e1);                                                 /*  expr              */
		emitter.addArgument(p,e1);
		for( ;; ) {
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 36 :
			consumeToken(36);                                             /*  ","               */
			parseExpr(e2);                                       /*  expr              */
			emitter.addArgumentList(p,e2);
			break;
		default :
			failPositions[18] = tokenIndex;
                   
			return;
		}}
	}


        /**	expr := simple_Expr (rel_Op simple_Expr)?
         **/
        private static void parseExpr(Attributes pp) throws ParseException {
                Attributes a = new Attributes();
                Attributes b;
                Attributes c;
                // b and c exist before the optional relation, so checkLogicalExpression always
                // gets records, empty ones when no relation follows.
                b=new Attributes();
                c=new Attributes();


		parseSimpleExpr(a);
		emitter.copyExpression(pp,a);
		// At most one relational operator is parsed, so in a < b < c the second operator is not
		// part of this expression.
		switch((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 46 :
		case 47 :
		case 48 :
		case 49 :
		case 50 :
		case 51 :
			parseRelOp(b);			/*  OP                */
			parseSimpleExpr(c);
			
			emitter.checkRelation(pp,a,b,c,token);			
			break;
		default :
			failPositions[19] = tokenIndex;
		}
		
		// Runs whether or not a relation was parsed.
		emitter.checkLogicalExpression(pp,a,b,c,token);		
	}

        /**
         * Maps each kind to C++ operator text with a space on each side; for example, kind 48
         * gives " == " and kind 51 gives " != ".
         */
        private static void parseRelOp(Attributes pp) throws ParseException {

		switch((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 46 :
			consumeToken(46);
			pp.code=" > ";
			break;
		case 47 :
			consumeToken(47);
			pp.code=" < ";
			break;
		case 48 :
			consumeToken(48);
			pp.code=" == ";
			break;
		case 49 :
			consumeToken(49);
			pp.code=" >= ";
			break;
		case 50 :
			consumeToken(50);
			pp.code=" <= ";
			break;
		case 51 :
			consumeToken(51);
			pp.code=" != ";
			break;
			
		default :                                               
			failPositions[20] = tokenIndex;                                                 
			consumeToken(-1);                          
			throw new ParseException();
		}        
                
	}
        
        //expressio simple
        private static void parseSimpleExpr(Attributes pp) throws ParseException {
                // term, aop and term2 are single objects reused through the loop; checkAdditive
                // gets the first term with the latest operator and operand.
                Attributes term = new Attributes();
                Attributes aop= new Attributes();
                Attributes term2= new Attributes();
                
                // Reset before any sign or term is parsed, so pp starts from Type.UNDEFINED
                // whatever it held before.
                pp.type = Type.UNDEFINED;

		// At most one leading sign, kind 39 or 40, is taken; the outer switch admits both and the
		// inner one picks setPlusInt or setMinusInt.
		switch((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 39 :
		case 40 :
			switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
			case 39 :
				consumeToken(39);
                                emitter.setPlusInt(pp);
				break;
			case 40 :
				consumeToken(40);
                                
                                emitter.setMinusInt(pp);
				break;
			default :
				failPositions[21] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			
			break;
		default :
			failPositions[22] = tokenIndex;
		}
                parseMulExpr(term);
		emitter.addOperand(pp, term, token);
                
                for(;;) {
                
                
		// Kinds 39, 40 and 45 continue the sum; kind 45 goes through setOrOp here, so or binds as
		// loosely as + and -.
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 39 :
		case 40 :
		case 45 :
			parseAddOp(aop);
			parseMulExpr(term2);
			emitter.checkAdditive(pp, term, aop, term2, token);
			break;
		default :
			failPositions[23] = tokenIndex;
			// On exit the same objects go to checkAdditiveWithUndefined; when no operator was
			// seen, aop and term2 are still fresh.
			emitter.checkAdditiveWithUndefined(pp, term, aop, term2, token);
			
			return;
		}}
        
        }

        /**
         * Sets the adding operator for kind 39, 40 or 45; any other kind raises an error from the
         * kinds recorded for rule 24.
         */
        private static void parseAddOp(Attributes pp) throws ParseException {

                switch((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 39 :
			consumeToken(39);
                        emitter.setAddOp(pp);
			break;
		case 40 :
			consumeToken(40);
                        emitter.setSubOp(pp);
			break;
		case 45 :
			consumeToken(45);
                        emitter.setOrOp(pp);
			break;


		default :                                               
			failPositions[24] = tokenIndex;                                                 
			consumeToken(-1);                          
			throw new ParseException();
		}        
                
	}

        /**
         * Same reuse as parseSimpleExpr: checkMultiplicative gets the first factor with the latest
         * operator and factor.
         */
        private static void parseMulExpr(Attributes pp) throws ParseException {
                Attributes fac = new Attributes();
                Attributes mop= new Attributes();
                Attributes fac2= new Attributes();
                
		parseFactor(fac);
		emitter.copyFactor(pp, fac);
		for( ;; ) {                                       /*  OP                */
		switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		// Kinds 41 to 44 continue the product; and is set here by setAndOp for kind 44, so it
		// binds tighter than or.
		case 41 :
		case 42 :
		case 43 :
		case 44 :
			parseMulOp(mop);
			parseFactor(fac2);
                        
                        emitter.checkMultiplicative(pp, fac, mop, fac2, token);
			break;
		default :
			failPositions[25] = tokenIndex;    
			
				emitter.checkMultiplicativeWithUndefined(pp, fac, mop, fac2, token);
			return;
		}}
        
	}

        private static void parseMulOp(Attributes pp) throws ParseException {

                switch((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
		case 41 :
			consumeToken(41);
			emitter.setMulOp(pp);
			break;
		case 42 :
			consumeToken(42);
			emitter.setDivOp(pp);
			break;
		case 43 :
			consumeToken(43);
			emitter.setModOp(pp);
			break;
		case 44 :
			consumeToken(44);
			emitter.setAndOp(pp);
			break;
		default :                                               
			failPositions[26] = tokenIndex;   
			consumeToken(-1);                          
			throw new ParseException();
		}        
                
	}
        
        //parseFactor 
        private static void parseFactor(Attributes pp) throws ParseException {
                Token f;
                Attributes e = new Attributes();
                
                

		// Reset on every factor, so a function call's arguments collected by parseExprListOpt
		// start from an empty list.
		pp.arguments = new ArrayList();
                switch ((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
                	case 25 :                                                 
                        
				f = consumeToken(25);
                        
				// The operand after kind 25 is another factor, not an expression, so the prefix
				// covers only the next factor and may repeat, as in two kind-25 tokens in a row.
				parseFactor(e);
				emitter.negate(pp,e,f);
                        
				break;
			case 37 :                                                 
                        
				f = consumeToken(37);
                        
				consumeToken(52);
                        
				parseExpr(e);
                        
				consumeToken(53);
			
                        
				emitter.intToChar(pp,e,f);
                        
				break;
			case 38 :                                                 
                        
				f = consumeToken(38);
                        
				consumeToken(52);
                        
				parseExpr(e);
                        
				consumeToken(53);
			
                        
				emitter.charToInt(pp,e,f);
                        
				break;
			case 52 :                                                 
                        
				consumeToken(52);
				parseExpr(e);
                        
				consumeToken(53);
				emitter.parenthesize(pp,e);
				break;
			default :                                               
				failPositions[27] = tokenIndex;
				
				// Function calls, indexed reads and plain variables all start with kind 56, so
				// both lookaheads must run before the switch below, which otherwise takes kind 56
				// as a plain variable.
				if(lookaheadFunctionCall(2)){                                        
                        
					f=consumeToken(56);                                     /*  CALL (...         */
                        
					consumeToken(52);                             /*  "("               */
                        
					parseExprListOpt(pp);
                        
					consumeToken(53);
			
                        
					emitter.functionCall(ps,pp,f);
                        
					break;
				}
				if(lookaheadArrayAccess(2)){      
					f=consumeToken(56);  
					consumeToken(54);
					parseExpr(e);
					consumeToken(55);
							   
					emitter.arrayAccess(ps,pp,e,f);
					break;
				}
				
				switch((nextTokenKind == -1) ? nextToken() : nextTokenKind) {
					case 8 :
						emitter.setIntLiteral(pp, consumeToken(8));
						break;
					case 9 :
						emitter.setCharLiteral(pp, consumeToken(9));
						break;
					case 10 :
						emitter.setStringLiteral(pp, consumeToken(10));
						break;
					case 15 :
						consumeToken(15);
			
						
						emitter.setFalseLiteral(pp);
						break;
					case 33 :
						consumeToken(33);
			
						
						emitter.setTrueLiteral(pp);

						
						break;
					case 56 :
										
						f = consumeToken(56);                
						emitter.readVariableValue(ps,pp,f);
						break;
					default :                                               
						failPositions[28] = tokenIndex;   
						
					consumeToken(-1);       
					throw new ParseException();
				}
				break;
                }
                        
	}

 
 
 	/**		recovery mode: skip all until SC
	 * 
	 **/

	private static void panicRecover(int kind) {
		Token f;
		
		System.err.println("*************** Recupero en modo p\u00e1nico: saltando todo hasta '" 
				+ tokenImage[kind] + "'");
		// advanceToken checks no kind, so this loop reads until it consumes a token of the wanted
		// kind or reaches kind 0, the end-of-file kind in JavaCC token numbering.
		while ((f = advanceToken()).kind != kind && f.kind != 0) {
		}
	}

	/**
	 * The scan starts at the last consumed token and may read amount tokens; scanArrayDecl returns
	 * true on mismatch, hence the negation, and a full match throws LookaheadSuccess, which also
	 * yields true.
	 */
	private static boolean lookaheadArrayDecl(int amount){
                scanLimit = amount;
                scanLast = scanToken = token;
		try {
			return !scanArrayDecl();
		} 
		catch(LookaheadSuccess successRol) { 
			return true;
		} 
		finally {
			// Kept in finally so the scan is saved whether it matched, failed or threw; index 0
			// must match case 0 in runLookaheadChecks, as each index below matches its own case.
			saveLookahead(0, amount);
                }
        }

	/**
	 * Same as lookaheadArrayDecl, saved under index 1.
	 */
	private static boolean lookaheadArrayParam(int amount){
                scanLimit = amount;
                scanLast = scanToken = token;
		try {
			return !scanArrayParam();
		} 
		catch(LookaheadSuccess successRol) { 
			return true;
		} 
		finally {
			saveLookahead(1, amount);
                }
        }

	/**
	 * Same pattern, saved under index 2.
	 */
	private static boolean lookaheadArrayName(int amount){
                scanLimit = amount;
                scanLast = scanToken = token;
		try {
			return !scanArrayName();
		} 
		catch(LookaheadSuccess successRol) { 
			return true;
		} 
		finally {
			saveLookahead(2, amount);
                }
        }	
  /**
   * Same pattern, saved under index 3.
   */
  private static boolean lookaheadProcCall(int amount){
                scanLimit = amount;
                scanLast = scanToken = token;
		try {
			return !scanProcCall();
		} 
		catch(LookaheadSuccess successRol) { 
			return true;
		} 
		finally {
			saveLookahead(3, amount);
                }
        }

  /**
   * Same pattern, saved under index 4.
   */
  private static boolean lookaheadFunctionCall(int amount){
                scanLimit = amount;
                scanLast = scanToken = token;
		try {
			return !scanFunctionCall();
		} 
		catch(LookaheadSuccess successRol) { 
			return true;
		} 
		finally {
			saveLookahead(4, amount);
                }
        }

  /**
   * Same pattern, saved under index 5.
   */
  private static boolean lookaheadArrayAccess(int amount){
                scanLimit = amount;
                scanLast = scanToken = token;
		try {
			return !scanArrayAccess();
		} 
		catch(LookaheadSuccess successRol) { 
			return true;
		} 
		finally {
			saveLookahead(5, amount);
                }
        }
       
        /**
         * Returns true on mismatch: kind 56, then kind 52; with a limit of 2, matching both throws
         * inside scanToken before the final return.
         */
        private static boolean scanProcName(){
		if (scanToken(56)) 
			return true;
		if (scanToken(52)) 
			return true;
                
	return false;}

	/**
	 * Same check with kind 54 as the second token; scanArrayParam, scanArrayAccess and
	 * scanArrayName repeat it.
	 */
	private static boolean scanArrayDecl(){
		if (scanToken(56)) 
			return true;
		if (scanToken(54)) 
			return true;
                
	return false;}

	private static boolean scanArrayParam(){
		if (scanToken(56)) 
			return true;
		if (scanToken(54)) 
			return true;
                
	return false;}

	private static boolean scanArrayAccess(){
		if (scanToken(56)) 
			return true;
		if (scanToken(54)) 
			return true;
                
	return false;}

	private static boolean scanArrayName(){
		if (scanToken(56)) 
			return true;
		if (scanToken(54)) 
			return true;

return false;}
  private static boolean scanFunctionCall(){
		if (scanToken(56)) 
			return true;
		if (scanToken(52)) 
			return true;
                
	return false;}
  private static boolean scanProcCall(){
		// A call is recognised by the same identifier and kind-52 pair that scanFunctionCall uses.
		if (scanProcName()) 
			return true;
                
	return false;}

/* Cundo dos procedimientos pueden echar el mismo principio y uno de ellos debe ser escogido se hace lookahead */

private static boolean initialized = false;       

private static TokenManager tokenManager;

private static CharStream charStream;

/**
 * token is the last consumed token and the current end of a singly linked list of tokens already
 * read; nextToken holds the peeked one.
 */
private static Token token, nextToken;

/**
 * Kind of the token after token, or -1 when it has not been looked at yet.
 */
private static int nextTokenKind;

/**
 * Cursor of a running lookahead; scanLast marks the furthest token it has reached.
 */
private static Token scanToken;

private static Token scanLast;

/**
 * Tokens the current lookahead may still read.
 */
private static int scanLimit;

/**
 * Count of tokens consumed; failPositions entries and LookaheadState.gen are compared against it.
 */
private static int tokenIndex;

/**
 * One slot for each choice point 0 to 28, holding the tokenIndex where it last fell through, or
 * -1.
 */
private static final int[] failPositions = new int[29];

/**
 * Paired by index with failPositions: bit j of masksLow[i] stands for token kind j and bit j of
 * masksHigh[i] for kind 32 + j; only createParseError reads them.
 */
private static int[] masksLow = {
	274432, 274432, 0, 0, 134283264, 134283264, Integer.MIN_VALUE, 0, 0,
	0, Integer.MIN_VALUE, 0, 0, 1888616448, 1879179264, 9437184, 2097152,
	33588992, 0, 0, 0, 0, 0, 0, 0, 0, 0, 33554432, 34560,
};

private static int[] masksHigh = {
	0, 0, 16, 16777216, 0, 0, 4, 8, 16, 16777216, 4,
	16, 16777216, 16777217, 0, 16777217, 0, 17826274, 16, 1032192,
	1032192, 384, 384, 8576, 8576, 7680, 7680, 1048672,
	16777218,
};

/**
 * One chain per lookahead method, indexed 0 to 5 as in runLookaheadChecks.
 */
private static final LookaheadState[] lookaheadStates = new LookaheadState[6];

/**
 * True only while runLookaheadChecks runs, when scanToken also records expected kinds.
 */
private static boolean scanning = false;

private static int scanCounter = 0;

/**
 * One shared instance, thrown to end a scan early when its limit is used up with every token
 * matched.
 */
private static final LookaheadSuccess lookaheadError = new LookaheadSuccess();

/**
 * Expected token sequences for the next ParseException; each createParseError clears and rebuilds
 * it.
 */
private static List<int[]> expectedSequences = new ArrayList<int[]>();

private static int[] currentSequence;

/**
 * The kind consumeToken was asked for when it failed, or -1.
 */
private static int failKind = -1;

/**
 * Sequence recordSequence is building; depths of 100 or more are ignored.
 */
private static int[] sequenceBuffer = new int[100];

private static int sequenceLength;

private adac_cpp(InputStream strm) { this(strm, null); }

private adac_cpp(InputStream strm, String encoding) {
	// The flag allows one construction per run; a second one prints a message and throws Error.
	if (initialized) {
	System.out.println("ERROR: Second call to constructor of static parser.  ");
	System.out.println("       You must either use ReInit() or set the JavaCC option STATIC to false");
	System.out.println("       during parser generation.");
	throw new Error();
	}
	initialized = true;
	try { charStream = new CharStream(strm, encoding, 1, 1); }
	catch(UnsupportedEncodingException e) { throw new RuntimeException(e); }
	tokenManager = new TokenManager(charStream);
	// An empty Token sits before the first real one, so consumeToken and nextToken can always
	// follow token.next.
	token = new Token();
	nextTokenKind = -1;
	tokenIndex = 0;
	// All slots start at -1 so none matches tokenIndex 0 before a rule has fallen through.
	for (int i = failPositions.length;i-->0;) failPositions[i] = -1;
	for (int i = lookaheadStates.length;i-->0;) lookaheadStates[i] = new LookaheadState();
}

private static Token consumeToken(int type) throws ParseException {
	Token oldToken;
	// Reuses a token already read by a lookahead if there is one; otherwise a new token is pulled
	// from the token manager.
	if ((oldToken = token).next != null) token = token.next;
	else token = token.next = tokenManager.getNextToken();
	nextTokenKind = -1;
	if (token.kind == type) {
	    tokenIndex++;
		// Once the counter passes 100 it resets and drops the saved first token from states with
		// gen below tokenIndex, which runLookaheadChecks would never replay.
		if (++scanCounter > 100) {
			// Drop the token references held by stale lookahead states
			scanCounter = 0;
			for (int i = 0;i < lookaheadStates.length;i++) {
				for (LookaheadState state = lookaheadStates[i];state != null;state = state.next) {
					if (state.gen < tokenIndex) state.first = null;
				}
			}
		}
		return token;
	}
	// Restoring token leaves the position as it was before the failed match, and createParseError
	// reports from there.
	token = oldToken;
	failKind = type;
	throw createParseError();
}

/**
 * Like consumeToken without the kind check or the pruning; only panicRecover calls it.
 */
private static Token advanceToken() {
	if (token.next != null) token = token.next;
	else token = token.next = tokenManager.getNextToken();
	nextTokenKind = -1;
	tokenIndex++;
	return token;
}

/**
 * Peeks at the token after token without consuming it, reading it in if needed and caching its
 * kind.
 */
private static int nextToken() {
	if ((nextToken = token.next) == null) {
		return nextTokenKind = (token.next = tokenManager.getNextToken()).kind;
	} else {
		return nextTokenKind = nextToken.kind;
	}
}
/* lookahead per a fer els mecanismes de matching */
private static boolean scanToken(int type) {
	// A step from the furthest token read costs one unit of scanLimit and may pull a new token; a
	// step through tokens already read costs nothing.
	if (scanToken == scanLast) {
		scanLimit--;
		if (scanToken.next == null) scanLast = scanToken = scanToken.next = tokenManager.getNextToken();
		else scanLast = scanToken = scanToken.next;
	} else scanToken = scanToken.next;

	// During error collection, i is the distance from token to the cursor, 1 for the first token
	// after token, and the expected kind is recorded at that depth.
	if (scanning) {
		int i = 0;
		Token recording;
		for (recording = token;recording != null && recording != scanToken;recording = recording.next) i++;
		if (recording != null) recordSequence(type, i);
	}

	// true means mismatch; for example, with a limit of 2 in lookaheadArrayDecl, the identifier
	// drops the limit to 1 and returns false, then a matching kind 54 drops it to 0 and the throw
	// reports success.
	if (scanToken.kind != type) return true;
	if (scanLimit == 0 && scanToken == scanLast) throw lookaheadError;
	return false;
}

/**
 * A kind one deeper than the buffer extends it; any other depth first saves the buffer to
 * expectedSequences unless an equal sequence is already there, then restarts the buffer at that
 * depth.
 */
private static void recordSequence(int tokenKind, int depth) {
	if (depth >= sequenceBuffer.length) return;
	// Example: depth 1 then 2 builds [k1, k2]; a later call at depth 1 saves [k1, k2] and leaves
	// the buffer as [k] with length 1.
	if (depth == sequenceLength + 1) {
		sequenceBuffer[sequenceLength++] = tokenKind;
	} else if (sequenceLength != 0) {
		currentSequence = new int[sequenceLength];
		for (int i = 0;i < sequenceLength;i++) {
			currentSequence[i] = sequenceBuffer[i];
		}
		boolean found = false;
		for (int[] sequence : expectedSequences) {
			if (sequence.length == currentSequence.length) {
				found = true;
				for (int i = 0;i < currentSequence.length;i++) {
					if (sequence[i] != currentSequence[i]) {
						found = false;
						break;
					}
				}
				if (found) break;
			}
		}
		if (!found) expectedSequences.add(currentSequence);
		// Depth 0 saves without starting a new sequence, which createParseError uses to save the
		// last pending one.
		if (depth != 0) {
			sequenceLength = depth;
			sequenceBuffer[depth - 1] = tokenKind;
		}
	}
}

/**
 * Reuses the first state in the rule's chain whose gen does not go past tokenIndex, or appends a
 * new one, then stores the start token, the limit and how far the scan reached.
 */
private static void saveLookahead(int ruleId, int amount) {
	LookaheadState chosenState;
	for (LookaheadState state = lookaheadStates[ruleId];;state = state.next) {
		if (state.gen <= tokenIndex) {
			chosenState = state;
			break;
		}
		if (state.next == null) {
			chosenState = new LookaheadState();
			state.next = chosenState;
			break;
		}
	}
	// Example: at tokenIndex 10 with amount 2, a scan that read both tokens leaves scanLimit 0 and
	// gen 12, while one that stopped at the first token leaves scanLimit 1 and gen 11.
	chosenState.gen = tokenIndex + amount - scanLimit;
	chosenState.first = token;
	chosenState.arg = amount;
}

/**
 * The expected tokens come from three sources: the kind consumeToken asked for, the masks of
 * choice points that fell through at the current tokenIndex, and the sequences replayed from saved
 * lookaheads.
 */
private static ParseException createParseError() {
	expectedSequences.clear();
	final boolean[] acceptedTokens = new boolean[tokenImage.length];
	if (failKind >= 0) {
		acceptedTokens[failKind] = true;
		failKind = -1;
	}
	for (int i = 0;i < failPositions.length;i++) {
		// Only choice points recorded at exactly this tokenIndex count; earlier fall-throughs are
		// stale.
		if (failPositions[i] != tokenIndex) continue;
		// Example: if failPositions[19] equals tokenIndex, each set bit j of masksLow[19] marks
		// kind j, and of masksHigh[19] kind 32 + j, as accepted.
		for (int j = 0;j < 32;j++) {
			if ((masksLow[i] & (1 << j)) != 0) acceptedTokens[j] = true;
			if ((masksHigh[i] & (1 << j)) != 0) acceptedTokens[32 + j] = true;
		}
	}
	for (int i = 0;i < tokenImage.length;i++) {
		if (acceptedTokens[i]) {
			currentSequence = new int[1];
			currentSequence[0] = i;
			expectedSequences.add(currentSequence);
		}
	}
	// Cleared so the replay records from an empty buffer; recordSequence(0, 0) afterwards saves
	// the last sequence it built.
	sequenceLength = 0;
	runLookaheadChecks();
	recordSequence(0, 0);
	final int[][] expTokenSequences = new int[expectedSequences.size()][];
	for (int i = 0;i < expectedSequences.size();i++) {
		expTokenSequences[i] = expectedSequences.get(i);
	}
	// token is the last consumed token, because a failed consumeToken restores it.
	return new ParseException(token, expTokenSequences, tokenImage);
}

/** Re-runs the saved lookaheads to collect the expected token sequences. */
private static void runLookaheadChecks() {
	// While this flag is true, every scanToken call also records its expected kind; it is cleared
	// again before returning.
	scanning = true;
	for (int i = 0; i < lookaheadStates.length; i++) try {
		LookaheadState state = lookaheadStates[i];
		// Only states with gen above tokenIndex, lookaheads that read past the failing position,
		// are replayed; a LookaheadSuccess ends the rest of that rule's chain and the loop moves
		// on to the next rule.
		do if (state.gen > tokenIndex) {
			scanLimit = state.arg;
			scanLast = scanToken = state.first;
			switch(i) {
				case 0: scanArrayDecl(); break;
				case 1: scanArrayParam(); break;
				case 2: scanArrayName(); break;
				case 3: scanProcCall(); break;
				case 4: scanFunctionCall(); break;
				case 5: scanArrayAccess(); break;
			}
		} while((state=state.next) != null);
	} catch(LookaheadSuccess ls) { }
	scanning = false;
}
	
}
