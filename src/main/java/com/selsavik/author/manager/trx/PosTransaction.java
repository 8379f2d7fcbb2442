package com.selsavik.author.manager.trx;

import com.selsavik.author.manager.obj.PosAnswer;
import com.selsavik.author.manager.obj.ServerAnswer;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.ramm.jwaf.locator.FailedLocatingPropertiesFileException;
import org.ramm.jwaf.locator.ResourceLocator;

/**
 * Transacción POS cuyas tramas siguen un formato registrado en aParseRespuesta
 */
public abstract class PosTransaction extends AbstractPosTransaction {
	/**
	 * Nombre del archivo de respuestas del servidor (sin el postfijo .properties);
	 * cada línea tiene la forma ID=codigo;mensaje
	 */
	public static final String SERVER_ANSWERS="ServerAnswers";

	/** Formatos de trama (anchos de campo) por código de función de 4 dígitos */
	protected static Hashtable aParseRespuesta = new Hashtable();

	protected String aTrama;			// Trama recibida
	protected PosAnswer aRta = new PosAnswer();	// Respuesta en construcción
	private ServerAnswer aRespuestaServidor;

	/**
	 * Acepta la trama si sus primeros 4 caracteres tienen formato en aParseRespuesta
	 */
	public void setTrama(String pTrama) throws Exception {
		// The function code is the first 4 characters. A frame shorter than 4 characters throws
		// StringIndexOutOfBoundsException, and a null frame throws NullPointerException.
		String funcion_ = pTrama.substring(0,4);
		if (aParseRespuesta.get(funcion_) == null) {
			throw new Exception("La función " + funcion_ + " no tiene formato de trama");
		}
		// This line is reached only when the code has a layout, so a rejected frame leaves any
		// earlier aTrama in place.
		aTrama = pTrama;
	}

	/**
	 * Retorna la respuesta del servidor con el id indicado (ver ServerAnswer.ID_*)
	 */
	public ServerAnswer getRespuestaServidor(String pId) {
		try {
			ResourceBundle bundle_ = ResourceLocator.get(SERVER_ANSWERS);
			// An unknown id makes getString throw MissingResourceException. A value without a
			// second ';' part makes nextToken throw NoSuchElementException. Neither exception is
			// caught here.
			StringTokenizer strToken_ = new StringTokenizer(bundle_.getString(pId),";");
			// For example, the value " 00 ; Aprobada " gives code "00" and message "Aprobada"
			// after trim.
			return new ServerAnswer(pId, strToken_.nextToken().trim(), strToken_.nextToken().trim());
		}
		catch(FailedLocatingPropertiesFileException ex) {
			// The error goes to standard output, the same stream Main writes answers to, and the
			// caller gets null.
			System.out.println(ex);
			return null;
		}
	}

	public ServerAnswer getRespuestaServidor() {
		return aRespuestaServidor;
	}

	public void setRespuestaServidor(ServerAnswer pRespuestaServidor) {
		aRespuestaServidor = pRespuestaServidor;
	}

	public void setAplicacion(String pAplicacion) {
		aRta.setAplicacion(pAplicacion);
	}

	public void setFuncion(String pFuncion) {
		aRta.setFuncion(pFuncion);
	}

	public void setCodRespuesta(String pCodRespuesta) {
		aRta.setCodRespuesta(pCodRespuesta);
	}

	public void setCodControl(String pCodControl) {
		aRta.setCodControl(pCodControl);
	}

	/**
	 * Retorna la trama de respuesta
	 */
	public String getRespuesta() {
		return aRta.getTrama();
	}
}
