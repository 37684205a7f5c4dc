/*
 * Symbol-table entry for an integer name, typed INT with mode NONE or the given parameter mode;
 * copy and clone return a field-by-field copy through Symbol.copy.
 */
package app.type;

public final class IntVariable extends Symbol implements Cloneable
{
  private int value;

  public IntVariable(String name)
  {
    super(name, Type.INT, ParamMode.NONE);
    this.value = 0;
  }

  public IntVariable(String name, ParamMode pclass)
  {
    super(name, Type.INT, pclass);
    this.value = 0;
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
