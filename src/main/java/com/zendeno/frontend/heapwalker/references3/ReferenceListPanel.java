package com.zendeno.frontend.heapwalker.references3;

import com.zendeno.frontend.ui.views.graph.LayoutAction;

/**
 * What a reference graph keeps beside its nodes: the layout chosen for it. A new graph uses the
 * force directed layout.
 */
public class ReferenceListPanel
{
  private final HeapReferencesPanel panel;
  private LayoutAction layout;

  public ReferenceListPanel(HeapReferencesPanel panel)
  {
    this.panel = panel;
  }

  public void setLayout(LayoutAction layout)
  {
    this.layout = layout;
  }

  public LayoutAction getLayout()
  {
    return layout != null ? layout : panel.getContext().getForceLayoutAction();
  }
}
