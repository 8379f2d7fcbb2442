/*
 * Answers frames whose function code matches no transaction. The original four-character prefix is
 * saved, and the frame is handed to the parent under code 9999. On execution, the reply carries
 * the server's "function does not exist" answer and the original application and function.
 */
package com.selsavik.author.manager.trx.functions;

import com.selsavik.ac.utils.Manejaformato;
import com.selsavik.author.manager.obj.ServerAnswer;
import com.selsavik.author.manager.trx.PosTransaction;

/**
 * Transaccion que responde a las tramas cuya funcion no existe.
 */

public class FuncionDesconocida extends PosTransaction {
  protected int confFlag;
  protected int indiceInicial;
  protected int indiceFinal;
  String origAppFunc;

  public static String CODIGO_FUNCION_DESCONOCIDA="9999";
  static {
     // Registers an empty int array under code 9999, formatted to four digits, in the shared
     // aParseRespuesta table, so the rewritten frame maps to no field positions.
     aParseRespuesta.put(Manejaformato.formatoNumero(Double.parseDouble(CODIGO_FUNCION_DESCONOCIDA),"0000"), new int[]{});
      }

  public FuncionDesconocida() throws Exception {

  };
  public void setTrama(String pTrama) throws Exception{
    // The prefix is saved before it is overwritten. A frame shorter than four characters throws
    // StringIndexOutOfBoundsException here.
    origAppFunc=pTrama.substring(0, 4);
    super.setTrama(CODIGO_FUNCION_DESCONOCIDA+pTrama.substring(4));
  }

  public Object execute() {
    return getAnswer(origAppFunc);
  }

  public Object getAnswer(String AppFunc) {
    setRespuestaServidor(getRespuestaServidor(ServerAnswer.ID_FUNCION_NO_EXISTE));
    aRta.setRespuestaHost(getRespuestaServidor().getCodigo());
    aRta.setMensajeHost(getRespuestaServidor().getMensaje());
    setCodRespuesta("2");
    setCodControl("0");
    // Splits the saved prefix, so "1234" gives application "12" and function "34".
    setAplicacion(AppFunc.substring(0,2));
    setFuncion(AppFunc.substring(2));
    return getRespuesta();
  }
  public void setOtrosParam(int pAF){

  }
  public String calculateCodigoProceso(int pAF) {
    return "";
  }

  public int getConfFlag() {
    return confFlag;
  }

  public int getIndiceFinal() {
    return indiceFinal;
  }

  public int getIndiceInicial() {
    return indiceInicial;
  }

  public void setConfFlag(int valor) {
    this.confFlag = valor;
  }

  public void setIndiceFinal(int valor) {
    this.indiceFinal = valor;
  }

  public void setIndiceInicial(int valor) {
    this.indiceInicial = valor;
  }
}
