/*
 * Removes node overlaps by configuring and running an OverlapRemoval from user options.
 * createDefaultOptions seeds a minimum node distance (0 to 200), an overlap criterion and a
 * bend-moving flag from OverlapSettings defaults. doLayout reads those options and stores the
 * distance for every node in an index map, registered as a filter under INDEX_MAP_KEY. It then
 * maps the criterion to a byte code, optionally wraps the settings in a BendPreprocessor, runs the
 * algorithm, and always unregisters the map afterwards.
 */
package com.welneria.layout.overlap;

import com.welneria.obf.graph.base.IndexMap;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.layout.option.LayoutOptions;
import com.welneria.obf.bend.BendConverter;
import com.welneria.obf.layout.bend.BendPreprocessor;
import com.welneria.obf.layout.bend.removal.OverlapRemoval;
import com.welneria.obf.layout.bend.removal.OverlapSettings;

public class ShuffleLayout extends LayoutAlgorithm {
	
	/**
	 * doLayout tests positions 1 and 2, and the default choice is an index into this array, so
	 * reordering it changes which code each choice yields.
	 */
	final String[] criteriaOptions =
	new String[] { "SHORTEST_MOVE", "INTERSECTION_BOX", "NODE_CENTER" };
	

	private static final String SHUFFLE_KEY = "SHUFFLELAYOUT";

	private static final String NODE_CENTER_KEY = "NODE_CENTER";

	private static final String INTERSECTION_BOX_KEY = "INTERSECTION_BOX";

	private static final String HORIZONTAL_OVERLAP_KEY = "HORIZONTAL_OVERLAP_CRITERIUM";

	private static final String SHORTEST_MOVE_KEY = "SHORTEST_MOVE";

	//key for minimum distance between nodes
	private static final String MIN_NODE_DISTANCE_KEY = "MINIMAL_NODE_DISTANCE";

	private static final String MOVE_BENDS_KEY = "MOVE_BENDS";

	public ShuffleLayout() {
		super( SHUFFLE_KEY, "Jane Doe, John Roe", "Removes Node Overlaps" );
	}

	public LayoutOptions createDefaultOptions() {
		// create a new default options object
		OverlapSettings rs = new OverlapSettings();
		LayoutOptions op = new LayoutOptions( getName() );
		// set default Values
		op.addIntOption( MIN_NODE_DISTANCE_KEY, (int) rs.getMinNodeDistance(),
				0, 200 );
		op.addChoiceOption(HORIZONTAL_OVERLAP_KEY, criteriaOptions, rs.getDefaultCriteriaIndex());

		op.addBooleanOption( MOVE_BENDS_KEY, true );
		return op;
	}

	protected void doLayout() {
		LayoutOptions op = getOptions();
		OverlapSettings settings = new OverlapSettings();
		OverlapRemoval shuffle;
		// get basic settings
		LayoutFlags flags = getLayoutFlags();
		IndexMap map = flags.createIndexMap();
		// add the map as a node property
		flags.setFilter( OverlapSettings.INDEX_MAP_KEY, map );
		// The distance is stored as an int option but read as a double, then applied equally to
		// each node.
		double minDist = op.getDouble( MIN_NODE_DISTANCE_KEY );

		//fill up map with values
		for( ItemIterator it = flags.nodes(); it.hasNext();
		map.setValue( it.current(), minDist ), it.advance() ) {
		}

		// The global minimum is zero, so the chosen distance reaches the algorithm only through
		// the per-node map.
		settings.setMinimumDistance( 0.0 );
		settings.setUseRandomPlacement( false );

		settings.setCompactMode( true );
		// map the chosen criterion to its numeric code
		if( op.getString( HORIZONTAL_OVERLAP_KEY ).equals( criteriaOptions[1] ) ) {
			settings.setCriteria( (byte) 0 );
		} else {
			 if( op.getString( HORIZONTAL_OVERLAP_KEY ).equals( criteriaOptions[2] ) ) {
				settings.setCriteria( (byte) 1 );
			} else {
				settings.setCriteria( (byte) 2 );
			}
		}

		// The finally block removes the filter and resets indices even when runLayout throws, so
		// the graph never keeps the map.
		try {
			if( op.getBoolean( MOVE_BENDS_KEY ) ) {
				// setup the bendConverter
				BendPreprocessor bmc = new BendPreprocessor( new BendConverter( 1.0 ), settings );

				// create the algorithm
				shuffle = new OverlapRemoval( bmc );
			} else {
				// start standard algorithm
				shuffle = new OverlapRemoval( settings );
			}
			
			// perform layout
			runLayout( shuffle );

		} finally {
			// delete translation map
			flags.removeFilter( OverlapSettings.INDEX_MAP_KEY );

			flags.resetIndices( map );
		}
	}
}
