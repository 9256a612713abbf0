package com.qualara.utilities.graph;

import java.util.Collection;

/**
 * A directed graph with vertices of type V and edges of type E. Graphs are immutable: the methods
 * that edit one return a new graph and leave this one as it was.
 */
public interface Graph<V, E> {

	/**
	 * @return a new graph with an edge from <code>from</code> to <code>to</code>
	 */
	Graph<V, E> connect(V from, V to, E edge);

	int getNumberOfIncomingVertices(V vertex);

	int getNumberOfOutgoingVertices(V vertex);

	Iterable<V> getIncomingVertices(V vertex);

	Iterable<V> getOutgoingVertices(V vertex);

	Iterable<E> getIncommingEdges(V vertex);

	Iterable<E> getOutgoingEdges(V vertex);

	Collection<V> getAllRoots();

	Collection<V> getAllLeaves();

	int getVertexCount();

	/**
	 * @return a new graph in which the edges of <code>source</code> belong to <code>dest</code>
	 */
	Graph<V, E> updateVertex(V source, V dest);
}
