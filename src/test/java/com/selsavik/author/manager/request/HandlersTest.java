/*
 * Checks that both request handlers answer a frame by repeating its first four characters before
 * the same fixed suffix, and that both give the same four database connection values.
 */
package com.selsavik.author.manager.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HandlersTest {
	/**
	 * Expected text after the four-character function code; "0512ABC" should give "0512" followed
	 * by these 21 characters.
	 */
	static final String NO_EXISTE = "2" + "0" + "99" + "FUNCION NO EXISTE";

	@Test
	public void posRequestsHandlerAnswersThroughOption9999() {
		assertEquals("0512" + NO_EXISTE, new PosRequestsHandler("0512ABC").process());
		assertEquals("9999" + NO_EXISTE, new PosRequestsHandler("9999XYZ").process());
	}

	@Test
	public void requestsHandlerAnswersThroughOption9999() {
		assertEquals("0512" + NO_EXISTE, new RequestsHandler("0512ABC").process());
		assertEquals("9999" + NO_EXISTE, new RequestsHandler("9999XYZ").process());
	}

	@Test
	public void bothHandlersReadDbProperties() {
		String[] expected_ = {"org.postgresql.Driver", "jdbc:postgresql://localhost:5432/author", "author", "author"};
		// Each static getter is called with an empty argument, and both handlers must return
		// identical values.
		assertEquals(expected_[0], PosRequestsHandler.getCnxClassName(""));
		assertEquals(expected_[1], PosRequestsHandler.getCnxUrl(""));
		assertEquals(expected_[2], PosRequestsHandler.getCnxUserID(""));
		assertEquals(expected_[3], PosRequestsHandler.getCnxPassword(""));
		assertEquals(expected_[0], RequestsHandler.getCnxClassName(""));
		assertEquals(expected_[1], RequestsHandler.getCnxUrl(""));
		assertEquals(expected_[2], RequestsHandler.getCnxUserID(""));
		assertEquals(expected_[3], RequestsHandler.getCnxPassword(""));
	}
}
