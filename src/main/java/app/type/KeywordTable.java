/*
 * Keeps a stack of scopes, each a HashMap from name to Symbol, and a set of reserved words. The
 * constructor opens the outermost scope at depth 0. openScope and closeScope push and pop one
 * level. insert writes only into the innermost scope and stamps the symbol with the current depth.
 * lookup searches from the innermost scope outward, so an inner declaration hides an outer one of
 * the same name.
 */
package app.type;

import app.type.error.DuplicateSymbolException;
import app.type.error.UndefinedSymbolException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class KeywordTable
{
  /**
   * A list index equals the nesting depth, and depth stays equal to scopes.size() - 1 after every
   * operation.
   */
  private ArrayList scopes;
  private int depth;
  private Set reserved;

  public KeywordTable()
  {
    scopes = new ArrayList(16);
    depth = -1;

    openScope();

    reserved = new HashSet();
  }

  public final void openScope()
  {
    scopes.add(new HashMap(1024));
    depth++;
  }

  /**
   * Calls must be balanced with openScope; with no scopes left, insert throws
   * IndexOutOfBoundsException and lookup throws UndefinedSymbolException.
   */
  public final void closeScope()
  {
    scopes.remove(scopes.size()-1);
    depth--;
  }

  public final void addKeywords(String[] reservedWords)
  {
    // Replaces any earlier reserved set rather than adding to it.
    reserved = new HashSet(Arrays.asList(reservedWords));
  }

  public final void insert(Symbol symbol) throws DuplicateSymbolException
  {
    // Reserved words count as already declared at every depth.
    if (reserved.contains(symbol.name))
      throw new DuplicateSymbolException();

    HashMap currentScope = (HashMap)scopes.get(scopes.size()-1);

    if (currentScope.containsKey(symbol.name))
      throw new DuplicateSymbolException();

    symbol.level = depth;
    currentScope.put(symbol.name, symbol);
  }

  public final Symbol lookup(String name)
  {
    // busca desde el ámbito más interno hacia el más externo
    Symbol sym = null;

    for(int level = scopes.size()-1; level >= 0; level--)
    {
      if(((HashMap)scopes.get(level)).containsKey(name))
      {
        sym = (Symbol)(((HashMap)scopes.get(level)).get(name));
        break;
      }
    }
    if (sym == null)
      throw new UndefinedSymbolException();
    return sym;
  }

  public final String toString()
  {
    StringBuilder tbl = new StringBuilder();
    tbl.append("------------------------------------------------\n");
    for(int i=0; i<scopes.size(); i++)
    {
      for (Iterator it = ((HashMap)scopes.get(i)).entrySet().iterator(); it.hasNext();)
      {
        // new char[i] holds i NUL characters, which become i tabs; each entry prints as
        // name=symbol, in HashMap order.
        tbl.append(new String(new char[i]).replace("\0", "\t")); // indent to reflect depth
        tbl.append(it.next().toString());
        tbl.append("\n");
      }
    }
    tbl.append("------------------------------------------------\n");
    return tbl.toString();
  }
}
