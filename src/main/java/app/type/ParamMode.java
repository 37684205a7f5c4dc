package app.type;

/*
 * ParamMode, define el modo de paso de los parámetros:
 * por valor, por referencia o ninguno.
 */
public enum ParamMode {VAL,REF,NONE}
