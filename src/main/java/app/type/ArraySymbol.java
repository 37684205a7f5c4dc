package app.type;

/*
 * lowerBound: Límite inferior del array
 * upperBound: Límite superior del array
 * subtype:    Indica el tipo de los elementos del array.
 * pclass:     Define el modo de paso del parámetro
 */

public final class ArraySymbol extends Symbol implements Cloneable
{
  public int lowerBound;
  public int upperBound;
  public Type elementType;

  /**
   * The form without a passing mode uses ParamMode.NONE, and the bounds are stored exactly as
   * given.
   */
  public ArraySymbol(String name, int lb, int upperBound, Type subtype)
  {
    super(name, Type.ARRAY, ParamMode.NONE);
    lowerBound = lb;
    this.upperBound = upperBound;
    this.elementType = subtype;
  }

  public ArraySymbol(String name, int lb, int upperBound, Type subtype, ParamMode pclass)
  {
    super(name, Type.ARRAY, pclass);
    lowerBound = lb;
    this.upperBound = upperBound;
    this.elementType = subtype;
  }

  public final String toString()
  {
    return "(" + name + "," + type + "," + lowerBound + "," + upperBound + "," + elementType + "," + mode + ")";
  }
    
  /**
   * A field copy is enough: the bounds are ints and elementType is shared.
   */
  public final Symbol copy()
  {
    return super.copy();
  }
    
  public final Object clone()
  {
    return copy();
  }
}
