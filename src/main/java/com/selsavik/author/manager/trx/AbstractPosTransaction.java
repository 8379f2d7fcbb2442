package com.selsavik.author.manager.trx;

/**
 * Transacción POS: recibe la trama y la procesa
 */
public abstract class AbstractPosTransaction {
	/**
	 * Define la trama a procesar; lanza una excepción si no la acepta
	 */
	public abstract void setTrama(String pTrama) throws Exception;

	/**
	 * Procesa la trama y retorna la respuesta
	 */
	public abstract Object execute();
}
