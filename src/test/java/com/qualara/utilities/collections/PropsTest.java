package com.qualara.utilities.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class PropsTest {

	@Test
	public void builtPropsAnswer() {
		Props props = new Props.Builder().setAll(Props.empty()).set("color", "red", "white").set("color", "black")
				.set("size", Arrays.asList("L")).build();
		assertEquals(new HashSet<String>(Arrays.asList("red", "white", "black")), new HashSet<String>(props.getValues("color")));
		assertEquals("L", props.getFirstValue("size"));
		assertNull(props.getFirstValue("shape"));
		assertTrue(props.getValues("shape").isEmpty());
		assertTrue(props.contains("color"));
		assertFalse(props.contains("shape"));
		assertTrue(props.containsPair("color", "red"));
		assertFalse(props.containsPair("color", "blue"));
		List<String> names = new ArrayList<String>();
		for (String name : props)
			names.add(name);
		assertEquals(new HashSet<String>(Arrays.asList("color", "size")), new HashSet<String>(names));
		assertEquals(props, new Props(props));
	}

	@Test
	public void builtPropsKeepTheirValues() {
		Props.Builder builder = new Props.Builder().set("color", "red");
		Props p = builder.build();
		builder.set("color", "purple");
		assertFalse(p.containsPair("color", "purple"));
		Props copy = new Props.Builder().setAll(p).set("color", "teal").build();
		assertFalse(p.containsPair("color", "teal"));
		assertTrue(copy.containsPair("color", "teal"));
		assertTrue(copy.containsPair("color", "red"));
	}
}
