/*
 * Feeds two frames to Main through replaced standard streams and checks that each gets its own
 * answer line starting with its first four characters.
 */
package com.selsavik.author.manager;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MainTest {
	@Test
	public void answersEachFrameOfStandardInput() throws Exception {
		InputStream in_ = System.in;
		PrintStream out_ = System.out;
		ByteArrayOutputStream buffer_ = new ByteArrayOutputStream();
		try {
			// Both frames end with a newline, so readLine returns two lines, then null, which ends
			// the loop.
			System.setIn(new ByteArrayInputStream("0512ABC\n9999XYZ\n".getBytes()));
			System.setOut(new PrintStream(buffer_, true));
			Main.main(new String[0]);
		}
		finally {
			System.setIn(in_);
			System.setOut(out_);
		}
		// Splitting on \R accepts any line break, so the check holds whether println writes LF or
		// CRLF.
		List<String> lineas_ = Arrays.asList(buffer_.toString().split("\\R"));
		assertTrue(lineas_.toString(), lineas_.contains("05122099FUNCION NO EXISTE"));
		assertTrue(lineas_.toString(), lineas_.contains("99992099FUNCION NO EXISTE"));
	}
}
