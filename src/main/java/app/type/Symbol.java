package app.type;

/*
 * Símbolo de la tabla de símbolos: nombre, tipo,
 * modo de paso del parámetro y nivel de anidamiento.
 */
 
public abstract class Symbol implements Cloneable
{
  public String name;
  public Type type;
  
  public ParamMode mode;
  
  public int level;

  /**
   * level stays 0 until KeywordTable.insert stamps the scope depth.
   */
  public Symbol(String name, Type kind, ParamMode mode)
  {
    this(name, -1L, kind, mode, false);
  }

  
  private Symbol(String name, long line, Type kind, ParamMode pclass, boolean newMode)
  {
    this.name = name;
    this.type = kind;
    this.mode = pclass;
  }

  
  /**
   * Shallow copy; subclasses that hold lists copy those lists themselves.
   */
  public Symbol copy()
  {
    try
    {
      return (Symbol)super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      return null;
    }
  }
  
  public Object clone() { return copy(); }
}
