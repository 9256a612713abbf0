/*
 * Checks SinglyLinkedList built from varargs or from a collection: both forms give equal lists
 * with equal hash codes, head and tail split off the first element, iteration follows insertion
 * order, and toString pads the brackets with spaces. The second test covers hasDuplicates and null
 * elements.
 */
package com.qualara.utilities.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SinglyLinkedListTest {

	@Test
	public void listFromValuesAndCollection() {
		SinglyLinkedList<Integer> list = new SinglyLinkedList<Integer>(1, 2, 3);
		SinglyLinkedList<Integer> same = new SinglyLinkedList<Integer>(Arrays.asList(1, 2, 3));
		assertEquals(3, list.size());
		assertEquals(Integer.valueOf(1), list.head());
		assertEquals(new SinglyLinkedList<Integer>(2, 3), list.tail());
		// Equality is by value, since the two lists are separate objects built in different ways.
		assertEquals(same, list);
		assertEquals(same.hashCode(), list.hashCode());
		assertFalse(list.equals(new SinglyLinkedList<Integer>(1, 2)));
		assertEquals("[ 1, 2, 3 ]", list.toString());
		List<Integer> seen = new ArrayList<Integer>();
		for (Integer i : list)
			seen.add(i);
		assertEquals(Arrays.asList(1, 2, 3), seen);
		assertFalse(list.isEmpty());
		assertTrue(new SinglyLinkedList<Integer>().isEmpty());
		// An empty list prints two spaces between the brackets, one from each side of the padding.
		assertEquals("[  ]", new SinglyLinkedList<Integer>(new ArrayList<Integer>()).toString());
	}

	@Test
	public void duplicatesAndNullElements() {
		// The expected b is the element whose second copy appears first: b repeats at index 3,
		// while a repeats only at index 4.
		assertEquals("b", new SinglyLinkedList<String>("a", "b", "c", "b", "a").hasDuplicates());
		assertNull(new SinglyLinkedList<String>("a", "b").hasDuplicates());
		// A null element is kept, counted by size and printed as null, including when it is the
		// head.
		SinglyLinkedList<String> withNull = new SinglyLinkedList<String>("a", null, "c");
		assertEquals(3, withNull.size());
		assertEquals("[ a, null, c ]", withNull.toString());
		assertEquals("[ null, b ]", new SinglyLinkedList<String>(null, "b").toString());
	}
}
