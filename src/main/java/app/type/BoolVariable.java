/*
 * Symbol-table entry for a boolean name, typed BOOL with mode NONE or the given parameter mode;
 * copy and clone return a field-by-field copy through Symbol.copy.
 */
package app.type;

public final class BoolVariable extends Symbol implements Cloneable
{
  private boolean value;

  public BoolVariable(String name)
  {
    super(name, Type.BOOL, ParamMode.NONE);
    this.value = false;
  }

  public BoolVariable(String name, ParamMode pclass)
  {
    super(name, Type.BOOL, pclass);
    this.value = false;
  }

  public final String toString()
  {
    return "(" + name + "," + type + "," + value + "," + mode + ")";
  }
    
  public final Symbol copy()
  {
    return super.copy();
  }
    
  public final Object clone()
  {
    return copy();
  }
}
