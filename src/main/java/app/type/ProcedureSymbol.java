/*
 * Symbol-table entry of type PROCEDURE that holds its formal parameter list, with no return type
 * and mode NONE.
 */
package app.type;

import java.util.ArrayList;

/*
 * params: Parámetros formales del procedimiento
 */


public final class ProcedureSymbol extends Symbol implements Cloneable
{
  public ArrayList params;

  public ProcedureSymbol(String name, ArrayList params)
  {
    super(name, Type.PROCEDURE, ParamMode.NONE);
    this.params = params;
  }

  public final String toString()
  {
    return "(" + name + "," + type + "," + params + ",)";
  }
    
  public final Symbol copy()
  {
    ProcedureSymbol sym = (ProcedureSymbol)super.copy();
    // A new list with the same elements, so editing the copy's params leaves the original's list
    // as it was.
    sym.params = new ArrayList(params);
    return sym;
  }
    
  public final Object clone()
  {
    return copy();
  }
}
