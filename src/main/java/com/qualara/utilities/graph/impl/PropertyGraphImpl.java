/*
 * Specializes the generic graph with Props as both vertices and edges, narrowing return types so
 * every edit still yields this subclass, and adds a search for vertices holding a given name and
 * value pair.
 */
package com.qualara.utilities.graph.impl;

import com.qualara.utilities.collections.Props;
import com.qualara.utilities.graph.PropertyGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of the PropertyGraph interface.
 */
public class PropertyGraphImpl extends GraphImpl<Props,Props> implements PropertyGraph {

	public PropertyGraphImpl () {}
	
	public PropertyGraphImpl (PropertyGraphImpl graph) {
		super(graph) ;
	}
	
	
	@Override
	protected PropertyGraphImpl build() {
		// Returns an empty graph because copy() fills its maps afterwards.
		return new PropertyGraphImpl() ;
	}

	@Override
    public PropertyGraphImpl connect (final Props from, final Props to, final Props edge) { 
		// The cast holds since connect builds its result through build().
		return (PropertyGraphImpl) super.connect(from, to, edge) ;
	}


	/* (non-Javadoc)
	 * @see com.qualara.utilities.graph.PropertyGraph#allVerticesWith(java.lang.String, java.lang.String)
	 */
	public Collection<Props> allVerticesWith (String name, String value) {
		List<Props> result = new ArrayList<Props>() ;
		
		for (Props p : outgoing.keySet()) {
			if (p.containsPair(name, value)) result.add(p) ;
		}
		// Checks vertices seen only as targets, skipping those already matched above so none is
		// added twice.
		for (Props p : incoming.keySet()) {  
			if (!outgoing.containsKey(p) && p.containsPair(name, value)) result.add(p) ;
		}
		return result ;
	}


	@Override
	public PropertyGraph updateVertex(Props source, Props dest) {
		return (PropertyGraph) super.updateVertex(source, dest) ;
	}
}
