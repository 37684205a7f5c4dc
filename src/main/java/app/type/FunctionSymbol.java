/*
 * Symbol-table entry of type FUNCTION that holds its formal parameter list and return type; its
 * mode is always NONE.
 */
package app.type;

import java.util.ArrayList;

/*
 * params: Parámetros formales de la función
 * returnType: Tipo devuelto
 */


public final class FunctionSymbol extends Symbol implements Cloneable
{
  public ArrayList params;
  public Type returnType;

  public FunctionSymbol(String name, ArrayList params, Type rettype)
  {
    super(name, Type.FUNCTION, ParamMode.NONE);
    this.params = params;
    this.returnType = rettype;
  }

  public final String toString()
  {
    return "(" + name + "," + type + "," + params + "," + returnType + "," + mode + ")";
  }
    
  public final Symbol copy()
  {
    FunctionSymbol sym = (FunctionSymbol)super.copy();
    // A new list with the same elements, so adding or removing parameters on the copy leaves the
    // original's list untouched; a null params throws NullPointerException here.
    sym.params = new ArrayList(params);
    return sym;
  }
    
  public final Object clone()
  {
    return copy();
  }
}
