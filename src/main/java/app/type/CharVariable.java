/*
 * Symbol-table entry for a character name, typed CHAR with mode NONE or the given mode; toString
 * concatenates value as a char, so the initial 0 prints as a NUL.
 */
package app.type;

public final class CharVariable extends Symbol implements Cloneable
{
  private char value;

  public CharVariable(String name)
  {
    super(name, Type.CHAR, ParamMode.NONE);
    this.value = 0;
  }

  public CharVariable(String name, ParamMode pclass)
  {
    super(name, Type.CHAR, pclass);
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
