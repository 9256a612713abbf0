package com.qualara.utilities.graph;

import com.qualara.utilities.collections.Props;

import java.util.Collection;

/**
 * A graph whose vertices and edges are Props.
 */
public interface PropertyGraph extends Graph<Props, Props> {

	/**
	 * @return the vertices that hold the pair name, value
	 */
	Collection<Props> allVerticesWith(String name, String value);

	@Override
	PropertyGraph connect(Props from, Props to, Props edge);

	@Override
	PropertyGraph updateVertex(Props source, Props dest);
}
