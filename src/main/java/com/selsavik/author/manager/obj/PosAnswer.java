package com.selsavik.author.manager.obj;

/**
 * Respuesta que se devuelve al terminal POS
 */
public class PosAnswer
{
    private String aAplicacion;
    private String aFuncion;
    private String aCodRespuesta;
    private String aCodControl;
    private String aRespuestaHost;
    private String aMensajeHost;

    public void setAplicacion(String aplicacion)
    {
        aAplicacion = aplicacion;
    }

    public void setFuncion(String funcion)
    {
        aFuncion = funcion;
    }

    public void setCodRespuesta(String codRespuesta)
    {
        aCodRespuesta = codRespuesta;
    }

    public void setCodControl(String codControl)
    {
        aCodControl = codControl;
    }

    public void setRespuestaHost(String respuestaHost)
    {
        aRespuestaHost = respuestaHost;
    }

    public void setMensajeHost(String mensajeHost)
    {
        aMensajeHost = mensajeHost;
    }

    /**
     * Trama de respuesta: aplicación, función, código de respuesta, código de control,
     * respuesta y mensaje del host
     */
    public String getTrama()
    {
        // The fields are joined with no separator, in this fixed order, so the receiver must split
        // them by width. Any field never set appears as the text "null".
        return aAplicacion + aFuncion + aCodRespuesta + aCodControl + aRespuestaHost + aMensajeHost;
    }
}
