/*
 * Runs a layout pass with every label narrower than minX or lower than minY temporarily grown to
 * at least that size, then puts each grown label's old size back while keeping the offset the pass
 * gave it. Old sizes are held in an IndexMap taken from the diagram and returned to it through
 * recycleLabelMap at the end.
 */
package com.welneria.obf.bend;

import com.welneria.obf.graph.base.IndexMap;
import com.welneria.obf.graph.base.Item;
import com.welneria.obf.graph.base.ItemIterator;
import com.welneria.obf.graph.base.ItemSet;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.geom.LabelSize;

/**
 * Enlarges every item smaller than the minimum size while the core layout runs
 * and restores the original sizes afterwards, keeping the new positions.
 */
public class BendRemover extends AbstractLayouter
{
    private double minX;
    private double minY;
    public BendRemover( Layouter layouter, double minX, double minY )
    {
        super();
        this.minY = minY;
        this.minX = minX;
        setLayout( layouter );
    }
    public BendRemover( Layouter layouter )
    {
        // Default minimum of 1 by 1.
        this(layouter, 1, 1);
    }

    
    public boolean isApplicable( Diagram diagram )
    {
        return checkApplicable( diagram );
    }
    
    public void doLayout(Diagram diagram)
    {
        int flag = Diagram.FLAG;
        
        IndexMap removedSizes = diagram.getLabelSizeMap();

        
        ItemSet removedLabels = new ItemSet();
        for(ItemIterator it = diagram.getLabelItems();it.hasNext();)
        {
            Item label =  it.current();
            LabelSize size = diagram.getLabelSize( label );
            // Either dimension below its minimum triggers growth; with minimum 1 by 1 a 0.5 by 3
            // label becomes 1 by 3.
            if(size.getWidth() < minX || size.getHeight() < minY)
            {
                removedSizes.put( label, size );
                diagram.setLabelSize(label, Math.max(minX,  size.getWidth()), Math.max(minY,size.getHeight()));
                removedLabels.add(label);
            }
            it.next();
            if(flag != 0)break;
        }
        // Runs while the grown sizes are in place.
        finishPass( diagram );
        
        for(ItemIterator it = removedLabels.itemIterator(); it.hasNext();)
        {
            Item label =  it.current();
            LabelSize size = (LabelSize)removedSizes.get( label );
            // The offset is read before the size is put back and written again after, so the
            // offset from the pass is what remains.
            Distance d = diagram.getLabelOffset( label );
            diagram.putLabelSize(label, size);
            diagram.putLabelOffset(label, d);
            it.next();
            if(flag != 0)break;
        }
        diagram.recycleLabelMap(removedSizes);
    }
}
