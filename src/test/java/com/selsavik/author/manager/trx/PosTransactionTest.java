/*
 * Uses a minimal anonymous PosTransaction to check that setTrama throws when "0512" has no
 * registered frame layout.
 */
package com.selsavik.author.manager.trx;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PosTransactionTest {
	@Test
	public void setTramaRejectsACodeWithNoLayout() {
		PosTransaction trx_ = new PosTransaction() {
			public Object execute() { return null; }
		};
		assertThrows(Exception.class, () -> trx_.setTrama("0512ABC"));
	}
}
