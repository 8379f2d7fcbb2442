/*
 * Immutable-by-convention data holder for a server reply made of three strings: an id, a code and
 * a message. It also exposes six shared string constants available as id values.
 */
package com.selsavik.author.manager.obj;

public class ServerAnswer
{    
    public static final String ID_WAS_APROBADA = "WAS_APROBADA";
    public static final String ID_ERROR_DATABASE = "ERROR_DATABASE";
    public static final String ID_ERROR_DESCONOCIDO = "ERROR_DESCONOCIDO";
    public static final String ID_FUNCION_NO_EXISTE = "FUNCION_NO_EXISTE";
    public static final String ID_ACTUALIZACION_SATISFACTORIA = "ACTUALIZACION_SATISFACTORIA";
    public static final String ID_TRANSACCION_YA_REGISTRADA = "TRANSACCION_YA_REGISTRADA";
    
    private String aStringId;
    private String aCodigo;
    private String aMensaje;
    
    public ServerAnswer()
    {
    }
    
    /**
     * All three values go through the setters, so any logic added to a setter also applies to
     * objects built here.
     */
    public ServerAnswer(String pStringId, String pCodigo, String pMensaje)
    {
        setStringId(pStringId);
        setCodigo(pCodigo);
        setMensaje(pMensaje);
    }

    public String getStringId()
    {
        return aStringId;
    }

    public void setStringId(String stringId)
    {
        aStringId = stringId;
    }

    public String getCodigo()
    {
        return aCodigo;
    }

    public void setCodigo(String codigo)
    {
        aCodigo = codigo;
    }

    public String getMensaje()
    {
        return aMensaje;
    }

    public void setMensaje(String mensaje)
    {
        aMensaje = mensaje;
    }
    
    
}
