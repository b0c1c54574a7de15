/*
 * Names the two bases a heap display can be measured against, the top level object or the total
 * heap, with word codes such as "totalHeap" and display labels.
 */
package com.zendeno.frontend.settings.options;

import com.common.base.util.CodedOption;

public enum HeapDisplayBase
    implements CodedOption<HeapDisplayBase>
{
    TOP_LEVEL_OBJECT("topLevel", "Top level object"),
    TOTAL_HEAP("totalHeap", "Total heap");

    HeapDisplayBase(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public HeapDisplayBase[] getValues() {
        return HeapDisplayBase.values();
    }

    @Override
    public String toString() {
        return label;
    }
}
