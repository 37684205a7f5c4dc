package app.symbol;

import app.type.ParamMode;
import app.type.Type;

import java.util.ArrayList;

/**
 * La clase de atributos utilizada por el parser.
 * Se puede instanciar directamente aquí al no ser una clase abstracta.
 */
public final class Attributes implements Cloneable
{
  public ParamMode parClass;
  public Type type;
  public int valInt;
  public char valChar;
  public boolean valBool;
  public String valString;
  public boolean isVar;
  public boolean isCompVector;
  public boolean isConst;
  public ArrayList subItems;
  public ArrayList parList;
  public String code = "";
  public String name;
  public String label;
  public String text;
  public int nivel;

  public Attributes()
  {
    type = Type.UNDEFINED;
    parClass = ParamMode.NONE;
    name = "";
    this.parList = null;

    label = "";
    text = "";
    isVar = false;
    isCompVector = false;
    isConst = false;
    valInt = 0;
    valChar = 0;
    valBool = false;
    valString = "";
    nivel = 0;
  }

  public final Attributes copy()
  {
    try
    {
      return (Attributes) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  }

  public final String toString()
  {
    return "type = " + type +
           "\nparClass = " + parClass +
           "\ncode = " + code +
           "\nname = " + name +
           "\nnivel = " + nivel +
           "\nparList = " + parList +
           "\nisVar = " + isVar +
           "\nisCompVector = " + isCompVector +
           "\nisConst = " + isConst +
           "\nvalInt = " + valInt +
           "\nvalChar = " + valChar +
           "\nvalBool = " + valBool +
           "\nvalString = " + valString + "\n";
  }

  public final Object clone() { return copy(); }
}
