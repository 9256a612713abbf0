package com.qualara.utilities.graph.impl;

import com.qualara.utilities.graph.Graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is an immutable Graph implementation. Graphs should never be modified; they
 * should be copied with new edges/nodes added/removed by using methods on the Graph
 * that return new copies of the graph with the edits. 
 */


public class GraphImpl<V , E> implements Graph<V,E> {
	
	/**
	 * map of vertices to the vertices and the edges <em>from</em> the 
	 * vertex 
	 */
	protected Map<V, List<VertEdge<V,E>> > outgoing = new HashMap<V, List<VertEdge<V,E>> >() ;
	
	/**
	 * map of vertices to the vertices and the edges <em>to</em> the vertex 
	 */
	protected Map<V, List<VertEdge<V,E>> > incoming = new HashMap<V, List<VertEdge<V,E>> >() ;


	/**
	 * Graphs are copied on write: the maps may share their lists with other graphs, so a list is
	 * never changed once it is in a map.
	 */
	public GraphImpl () {}

	
    /**
     * Shallow copy. The new maps hold the very same lists as graph, so link must replace a list
     * rather than add to it.
     */
    public GraphImpl (GraphImpl<V, E> graph) {
    	this() ;
    	outgoing.putAll(graph.outgoing) ;
    	incoming.putAll(graph.incoming) ;
    }

    
    /**
     * Hook for sub-classes to override so that can create a copy of the an instance 
     * of the sub-class. 
     */
    protected GraphImpl<V, E> build () {
        return new GraphImpl<V, E> (this);
    }

    /**
     * Can be over-ridden by sub-classes to
     * create a deep copy. This implementation only copies the 
     * hash-maps of outgoing and incoming vertices, but not the 
     * vertices or edges themselves. It calls <code>build</code> 
     * in order to make a copy, thus will return a copy of the exact
     * sub-class type.
     */
    public GraphImpl<V, E> copy () {
    	// A sub-class build may return an empty instance, as PropertyGraphImpl does, so the maps
    	// are filled here as well.
    	GraphImpl<V, E> copy = build () ;
    	copy.outgoing.putAll(this.outgoing) ;
    	copy.incoming.putAll(this.incoming) ;
        return copy ;
    }

    
	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#connect(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	@Override
    public GraphImpl<V, E> connect (final V from, final V to, final E edge) { 
    	// The edge is stored twice, under from in outgoing and under to in incoming, so both
    	// directions can be looked up.
    	GraphImpl<V, E> copy = copy() ;
    	link(copy.outgoing, from, to, edge) ;
    	link(copy.incoming, to, from, edge) ;
        return copy ;
	}

    
    /**
     * Links two vertices in the provided map. The list for <code>from</code> is
     * replaced by a new one, so lists shared with other graphs stay unchanged.
     * @param map  Either {@link #incoming} or {@link #outgoing}.
     * @param from
     * @param to
     * @param edge
     */
    protected void link (
    		Map<V, List<VertEdge<V,E>> > map,
    		final V from, final V to, final E edge) {
    	List<VertEdge<V,E>> list = map.get(from) ;
    	if (list == null) {
    		list = new ArrayList<VertEdge<V,E>>() ;
    	} else {
    		// This copies the shared list first; adding to the old list would also change every
    		// graph that shares it.
    		list = new ArrayList<VertEdge<V,E>>(list) ;
    	}
    	map.put(from, list) ;
    	list.add(new VertEdge<V, E>(to, edge)) ;
    }

	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getNumberOfIncomingVertices(V)
	 */
	@Override
	public int getNumberOfIncomingVertices(final V vertex) {
		List<VertEdge<V,E>> list = incoming.get(vertex) ;
		// Returns -1 when the vertex has no entry in incoming. After updateVertex an entry may be
		// an empty list, which gives 0.
		return (list == null) ? -1 : list.size() ;
	}
	
	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getNumberOfOutgoingVertices(V)
	 */
	@Override
	public int getNumberOfOutgoingVertices(final V vertex) {
		List<VertEdge<V,E>> list = outgoing.get(vertex) ;
		// Returns -1 when the vertex has no entry in outgoing. After updateVertex an entry may be
		// an empty list, which gives 0.
		return (list == null) ? -1 : list.size() ;
	}

	
	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getIncomingVertices(V)
	 */
	@Override
	public Iterable<V> getIncomingVertices(V vertex) {
		// Returns null, not an empty Iterable, when the vertex has no incoming entry.
		return VertEdge.<V,E>verticesOf(incoming.get(vertex)) ;
	}

	
	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getOutgoingVertices(V)
	 */
	@Override
	public Iterable<V> getOutgoingVertices(V vertex) {
		// Returns null, not an empty Iterable, when the vertex has no outgoing entry.
		return VertEdge.<V,E>verticesOf(outgoing.get(vertex)) ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getIncommingEdges(V)
	 */
	@Override
	public Iterable<E> getIncommingEdges(V vertex) {
		return VertEdge.<V,E>edgesOf(incoming.get(vertex)) ;
	}

	
	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getOutgoingEdges(V)
	 */
	@Override
	public Iterable<E> getOutgoingEdges(V vertex) {
		return VertEdge.<V,E>edgesOf(outgoing.get(vertex)) ;
	}
	
    
	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getAllRoots()
	 */
	@Override
	public Collection<V> getAllRoots() {
		List<V> roots = new ArrayList<V>() ;
		// A root has outgoing edges but no incoming ones. For a->b and b->c the only root is a.
		for (V v : outgoing.keySet()) 
			if ( ! incoming.containsKey(v)) roots.add(v) ;
		
		return roots ;
	}
	

	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getAllLeaves()
	 */
	@Override
	public Collection<V> getAllLeaves() {
		List<V> leaves = new ArrayList<V>() ;
		// A leaf has incoming edges but no outgoing ones. For a->b and b->c the only leaf is c.
		for (V v : incoming.keySet()) 
			if ( ! outgoing.containsKey(v)) leaves.add(v) ;
		
		return leaves ;
	}
	
	
	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.Graph#getVertexCount()
	 */
	@Override
	public int getVertexCount() {
		// A vertex may stand in either map, or in both.
		Set<V> vertices = new HashSet<V>(outgoing.keySet()) ;
		vertices.addAll(incoming.keySet()) ;
		return vertices.size() ;
	}
	
	
	@Override
	public String toString() {
		return "Graph [outgoing=" + outgoing + ", incomming=" + incoming + "]";
	}


	/**
	 * Instances of VertEdge are immutable.  Create a new instance if you want to change the 
	 * content. 
	 */
	protected static class VertEdge<V,E> {
		V vertex ;
		E edge ;
		/**
		 * The fields are never reassigned here, so a VertEdge can be shared between copied graphs.
		 */
		public VertEdge (V vertex, E edge) {
			this.vertex = vertex ;
			this.edge = edge ;
		}
		
		public static <V,E> Iterable<V> verticesOf (final List<VertEdge<V,E>> in) {
			// A null list gives null, matching the getters of GraphImpl.
			if (in == null) return null ;
			return new Iterable<V>() {
				@Override
				public Iterator<V> iterator() {
					return new Iterator<V>() {
						// Each call to iterator() starts a new pass over the list.
						Iterator<VertEdge<V, E>> it = in.iterator() ;
						@Override
						public boolean hasNext() {
							return it.hasNext() ; 
						}
						@Override
						public V next() {
							return it.next().getVertex() ;
						}
						@Override
						public void remove() {
							// Removing through the iterator is refused, because the list may be
							// shared with other graphs.
							throw new UnsupportedOperationException() ;
						}
					} ;
				}
			} ;
		}
		
		
		public static <V,E> Iterable<E> edgesOf (final List<VertEdge<V, E>> in) {
			if (in == null) return null ;
			return new Iterable<E>() {
				@Override
				public Iterator<E> iterator() {
					return new Iterator<E>() {
						Iterator<VertEdge<V, E>> it = in.iterator() ;
						@Override
						public boolean hasNext() {
							return it.hasNext() ; 
						}
						@Override
						public E next() {
							return it.next().getEdge() ;
						}
						@Override
						public void remove() {
							throw new UnsupportedOperationException() ;
						}
					} ;
				}
			} ;
		}
		public V getVertex() {
			return vertex;
		}
		/**
		 * @return the edge
		 */
		public E getEdge() {
			return edge;
		}
		@Override
		public String toString() {
			return "VertEdge [vertex=" + vertex + ", edge=" + edge + "]";
		}
	} // end VertEdge class


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// VertEdge does not override equals, so list entries compare by identity. Copies that
		// share VertEdge objects are equal; graphs built apart with the same edges are not.
		result = prime * result + ((incoming == null) ? 0 : incoming.hashCode());
		result = prime * result + ((outgoing == null) ? 0 : outgoing.hashCode());
		return result;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a PropertyGraphImpl never equals a GraphImpl holding the same
		// maps.
		if (getClass() != obj.getClass())
			return false;
		GraphImpl<?, ?> other = (GraphImpl<?, ?>) obj;
		if (incoming == null) {
			if (other.incoming != null)
				return false;
		} else if (!incoming.equals(other.incoming))
			return false;
		if (outgoing == null) {
			if (other.outgoing != null)
				return false;
		} else if (!outgoing.equals(other.outgoing))
			return false;
		return true;
	}


	@Override
	public Graph<V, E> updateVertex(V source, V dest) {
     	// The edits below go to the copy only; this graph keeps its own maps.
     	GraphImpl<V,E> newg = copy() ;
		List<VertEdge<V,E>> in = newg.incoming.get(source) ;
		List<VertEdge<V,E>> out = newg.outgoing.get(source) ;
		
		if (in != null) newg.relink(source, dest, newg.incoming, newg.outgoing) ;
		if (out != null) newg.relink(source, dest, newg.outgoing, newg.incoming) ;
		
		// The source keys are removed after relinking, once their lists have been read.
		newg.incoming.remove(source) ;
		newg.outgoing.remove(source) ;
		
		return newg ;
	}
	
	/**
	 * Moves every edge of <code>source</code> found in <code>incoming</code> over to
	 * <code>dest</code>, dropping the matching back-references to <code>source</code>
	 * in <code>outgoing</code>.
	 */
	private void relink (V source, V dest, Map<V,List<VertEdge<V,E>>> incoming, Map<V,List<VertEdge<V,E>>> outgoing) {
		// Edges are collected first and re-linked after the loop, so the list being iterated is
		// not replaced while it is walked.
		List<VertEdge<V,E>> moved = new ArrayList<VertEdge<V,E>>() ;
		List<VertEdge<V,E>> in = incoming.get(source) ;
		for (VertEdge<V,E> vertEdge : in) {
			V v = vertEdge.getVertex() ;
			List<VertEdge<V,E>> ofV = outgoing.get(v) ;
			List<VertEdge<V,E>> kept = new ArrayList<VertEdge<V,E>>() ;
			for (VertEdge<V,E> ve : ofV) if (!source.equals(ve.vertex)) kept.add(ve) ;
			// This is a new list, so the list shared with other graphs stays as it was.
			outgoing.put(v, kept) ;
			moved.add(vertEdge) ;
		}
		for (VertEdge<V,E> vertEdge : moved) {
			// The same edge is stored in both maps, now under dest.
			link(outgoing, vertEdge.vertex, dest, vertEdge.edge) ;
			link(incoming, dest, vertEdge.vertex, vertEdge.edge) ;
		}
	}
}
