/*
 * Checks that LocException and LocMsg turn message ids and bundle keys into text and fill in
 * parameters in order, and that UtilitiesMessages.fromCode maps a code string to its constant, or
 * to null for an unknown code.
 */
package com.qualara.utilities.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.qualara.utilities.UtilitiesMessages;

import java.util.Locale;

import org.junit.Test;

public class LocExceptionTest {

	@Test
	public void messageIdGivesTheBundleText() {
		LocException e = new LocException(UtilitiesMessages.NOT_SUPERTYPE, "a.B");
		assertEquals("Not supertype.", e.getLocalizedMessage());
		assertEquals("Not supertype.", e.getLocalizedMessage(Locale.ENGLISH));
		// Asking for Locale.GERMAN still gives the English text here.
		assertEquals("No data.", new LocMsg(UtilitiesMessages.NO_DATA).getLocalizedMessage(Locale.GERMAN));
		assertSame(UtilitiesMessages.NOT_SUPERTYPE, UtilitiesMessages.fromCode("AEQJL0071E"));
		assertNull(UtilitiesMessages.fromCode("AEQJL9999E"));
	}

	@Test
	public void parametersAreFilledIn() {
		// T1 is looked up in the named bundle, with x.zip filling the first placeholder and /tmp
		// the second.
		LocMsg msg = new LocMsg("T1", "com.qualara.utilities.i18n.TestMessages", "x.zip", "/tmp");
		assertEquals("Cannot open x.zip in /tmp.", msg.getLocalizedMessage(Locale.ENGLISH));
	}
}
