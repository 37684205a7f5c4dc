/*
 * Carries the values that one parse step works with: a type and parameter mode, a literal for each
 * basic type, variable, array-access and constant flags, argument and symbol lists, generated code
 * pieces, and names. The constructor gives every field a neutral value, so only known fields need
 * setting, and copy or clone gives a shallow duplicate that shares the lists and other objects.
 */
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
  public ParamMode mode;
  public Type type;
  public int intValue;
  public char charValue;
  public boolean boolValue;
  public String stringValue;
  public boolean isVariable;
  public boolean isArrayAccess;
  public boolean isConstant;
  /**
   * The constructor leaves this null, like symbols, so the list must be created before anything is
   * added to it.
   */
  public ArrayList arguments;
  public ArrayList symbols;
  public String code = "";
  public String prelude = "";
  public String postlude = "";
  public String name;
  public String label;
  public String text;
  public int level;

  public Attributes()
  {
    type = Type.UNDEFINED;
    mode = ParamMode.NONE;
    name = "";
    this.symbols = null;

    label = "";
    text = "";
    isVariable = false;
    isArrayAccess = false;
    isConstant = false;
    intValue = 0;
    charValue = 0;
    boolValue = false;
    stringValue = "";
    level = 0;
  }

  public final Attributes copy()
  {
    try
    {
      // Object.clone copies field by field, so the copy's arguments and symbols lists are the same
      // objects as the original's.
      return (Attributes) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  }

  public final String toString()
  {
    // Leaves out label, text, prelude, postlude and arguments.
    return "type = " + type +
           "\nmode = " + mode +
           "\ncode = " + code +
           "\nname = " + name +
           "\nlevel = " + level +
           "\nsymbols = " + symbols +
           "\nisVariable = " + isVariable +
           "\nisArrayAccess = " + isArrayAccess +
           "\nisConstant = " + isConstant +
           "\nintValue = " + intValue +
           "\ncharValue = " + charValue +
           "\nboolValue = " + boolValue +
           "\nstringValue = " + stringValue + "\n";
  }

  public final Object clone() { return copy(); }
}
