/*
 * Cons list in which each node holds a head, a tail list and a size counted at construction; an
 * empty list is a node whose head and tail are both null. The varargs and collection constructors
 * build a chain through make and then copy the first node's fields into this. make creates nodes
 * only through build and buildEmpty, so a subclass can override them to get its own node type.
 * equals, hashCode and toString recurse down the tail.
 */
package com.qualara.utilities.functional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SinglyLinkedList<T> implements Iterable<T> {
	protected T head;
	protected SinglyLinkedList<T> tail;
	protected int size = 0;

	public SinglyLinkedList() {
	}

	public SinglyLinkedList(T head, SinglyLinkedList<T> tail) {
		this.head = head;
		this.tail = tail;
		// Adds one to the tail's size and counts a null tail as zero, so a node built on null and
		// a node built on an empty list both have size 1.
		this.size = 1 + ( tail == null ? 0 : tail.size );
	}

	public SinglyLinkedList(T... values) {
		
		// With no values make returns an empty node, so this list stays empty with size 0.
		SinglyLinkedList<T> list = make( 0, Arrays.asList(values) );
		this.head = list.head;
		this.tail = list.tail;
		this.size = list.size;
	}

	public SinglyLinkedList(Collection<T> values) {
		SinglyLinkedList<T> list = make( 0, new ArrayList<T>( values ) );
		this.head = list.head;
		this.tail = list.tail;
		this.size = list.size;
	}
	
	protected SinglyLinkedList<T> build( T head, SinglyLinkedList<T> tail ) { 
		return new SinglyLinkedList<T>( head, tail ); 
	}
	
	protected SinglyLinkedList<T> buildEmpty() {
		return new SinglyLinkedList<T>();
	}
	
	private SinglyLinkedList<T> make( int pos, List<T> values ) {
		if( values.isEmpty() ) { return buildEmpty(); }
		// Recurses once per element, and the last element gets an empty tail rather than null; for
		// example, [a, b] becomes a, then b, then an empty node, with size 2.
		if (pos < values.size()-1) { 
			return build( values.get(pos), make(pos + 1, values) );
		} else return build( values.get(pos), buildEmpty() );	
	}

	public int size() { return size; }
	public T head() { return head; }
	public SinglyLinkedList<T> tail() { return tail; }

	/**
	 * Emptiness is judged only by null fields, so a node with a null head and a non-null tail
	 * counts as non-empty.
	 */
	public boolean isEmpty() { return (head == null && tail == null); }

	/**
	 * Returns the first value that is seen a second time, or null when all values are distinct;
	 * for example, [a, b, a] gives a.
	 */
	public T hasDuplicates() { 
		return hasDups( this, new HashSet<T>() );
	}

	private T hasDups( SinglyLinkedList<T> l, Set<T> acc ) {
		if( !l.isEmpty() ) {
			T head = l.head();
			if( acc.contains( head ) ) {
				return head;
			}
			acc.add(head);
			return hasDups( l.tail(), acc );
		} else return null;
	}
	

	@Override
	public boolean equals(Object obj) {
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		// The exact class must match, so an instance of a subclass never equals a base list with
		// the same values.
		if( getClass() != obj.getClass() )
			return false;
		SinglyLinkedList<?> other = (SinglyLinkedList<?>) obj;
		if( head == null ) {
			if( other.head != null )
				return false;
		} else if( !head.equals( other.head ) )
			return false;
		// Tails are compared with equals, which recurses, so two lists are equal only when they
		// match node by node down to the empty end.
		if( tail == null ) {
			if( other.tail != null )
				return false;
		} else if( !tail.equals( other.tail ) )
			return false;
		return true;
	}

	private boolean eq(SinglyLinkedList<?> left, SinglyLinkedList<?> right) {
		if( !left.isEmpty() ) {
			boolean b = left.head.equals( right.head );
			return ( !b ) ? b : eq( left.tail, right.tail );
		} else return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the head hash and the recursive tail hash with 31, so the hash covers every value
		// in the list.
		result = prime * result + ( ( head == null ) ? 0 : head.hashCode() );
		result = prime * result + ( ( tail == null ) ? 0 : tail.hashCode() );
		return result;
	}

	@Override
	public String toString() {
		// A list of 1, 2 and 3 prints as "[ 1, 2, 3 ]", and an empty list prints as "[  ]".
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		if (!isEmpty()) {
			sb.append(head);
			if (!tail.isEmpty())
				sb.append(", ").append(toString(tail));
		}
		sb.append(" ]");
		return sb.toString();
	}

	private String toString(SinglyLinkedList<T> list) {
		String s = "";
		if (!list.isEmpty()) {
			s = String.valueOf(list.head);
			if (!list.tail.isEmpty())
				s += ", " + toString(list.tail);
		}
		return s;
	}

	

	@Override
	public Iterator<T> iterator() {
		// Walks from node to node until it reaches an empty one; remove is not supported.
		return new Iterator<T>(){
			private SinglyLinkedList<T> l = SinglyLinkedList.this;

			@Override
			public boolean hasNext() { return !l.isEmpty(); }
			@Override
			public T next() { 
				T o = l.head;
				l   = l.tail;
				return o;
			}

			@Override
			public void remove() { throw new UnsupportedOperationException(); }
			
		};
	}
}
