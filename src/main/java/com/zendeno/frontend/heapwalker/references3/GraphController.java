/*
 * Adapts the generic reference panel to the graph view. Each panel it creates is a
 * HeapReferencesPanel built over the shared model. The controller allows selection and filtering
 * and reports the current panel's path groups as its visible nodes. A refresh is allowed only
 * while grouping is switched on in the settings, and a reset also clears the model's highlight.
 */
package com.zendeno.frontend.heapwalker.references3;

import com.zendeno.frontend.heap.view.ReferencesView;
import com.zendeno.frontend.heapwalker.references.AbstractReferencePanel;
import com.zendeno.frontend.heapwalker.references.ObjectViewType;
import com.zendeno.frontend.heapwalker.references.ReferenceSelection;

import java.util.List;

public class GraphController extends AbstractReferencePanel<HeapReferencesPanel, GraphReferencesView>
{

  public GraphController(ReferencesView heapWalker, GraphReferencesView referencesView)
  {
    super(heapWalker, referencesView);
  }

  @Override
  protected boolean canRefresh()
  {
    return getSettings().isGrouping();
  }

  @Override
  public void setGrouping(boolean grouping)
  {
    getSettings().setGrouping(grouping);
  }

  @Override
  protected HeapReferencesPanel createComponent(boolean outgoing, boolean cancelable)
  {
    HeapReferencesPanel state = new HeapReferencesPanel(getModel());
    // The new panel is rooted at the controller's current object, and the direction and cancel
    // flags pass straight through.
    state.setRootObject(getCurrentObject(), outgoing, cancelable);
    
    return state;
  }

  @Override
  protected boolean supportsSelection()
  {
    return true;
  }

  @Override
  protected boolean supportsFiltering()
  {
    return true;
  }

  @Override
  public List<ReferenceSelection> getVisibleNodes()
  {
    return getCurrentComponent().buildPathGroups();
  }

  @Override
  public ObjectViewType getViewType()
  {
    return ObjectViewType.GRAPH;
  }
  
  @Override
  public void onReset()
  {
    super.onReset();
    
    getModel().clearHighlight();
  }
}
