package com.selsavik.ac.utils;

import java.text.DecimalFormat;

/**
 * Utilidades de formato
 */
public class Manejaformato {
	/**
	 * Retorna el número escrito con el patrón decimal indicado,
	 * por ejemplo 12 con "0000" da "0012"
	 */
	public static String formatoNumero(double pNumero, String pPatron) {
		// Builds a DecimalFormat on each call; an invalid pattern throws IllegalArgumentException.
		return new DecimalFormat(pPatron).format(pNumero);
	}
}
