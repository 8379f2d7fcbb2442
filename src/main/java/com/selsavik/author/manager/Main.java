package com.selsavik.author.manager;

import com.selsavik.author.manager.request.PosRequestsHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Lee tramas POS de la entrada estándar, una por línea, e imprime la
 * respuesta de cada una en una línea propia
 */
public class Main {
	public static void main(String[] args) throws IOException {
		BufferedReader reader_ = new BufferedReader(new InputStreamReader(System.in));
		String trama_;
		// The loop stops at end of input, where readLine returns null; each frame reaches the
		// handler without its line terminator.
		while ((trama_ = reader_.readLine()) != null) {
			System.out.println(new PosRequestsHandler(trama_).process());
		}
	}
}
