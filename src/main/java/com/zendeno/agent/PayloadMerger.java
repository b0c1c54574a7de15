/*
 * Keeps recorded payloads in two singly linked lists chained through nextPayload, primary and
 * secondary, with the newest at the head. Only primary payloads count against the annotation cap.
 * Once the cap is exceeded, the oldest primary payload is unlinked from the tail and folded into a
 * per-type EarlierCallsInfo summary kept in mergedPayloads. The secondary list has no limit.
 */
package com.zendeno.agent;

import java.util.ArrayList;
import java.util.List;

public class PayloadMerger
{
    /**
     * The cap is read once, when the class is initialized.
     */
    private static final int annotationCap = AnnotationHandler.getAnnotationCap();

    BasePayloadInfo primaryPayload;
    BasePayloadInfo secondaryPayload;
    /**
     * This counts every primary payload ever added and is never decremented. With a cap of 3, the
     * fourth add makes the count 4, so the tail is trimmed back to three nodes. The fifth add
     * makes it 5 and trims again, so the list length stays at the cap.
     */
    int payloadCount = 0;

    List mergedPayloads;

    public PayloadMerger()
    {
    }

    public PayloadMerger(BasePayloadInfo payload, boolean primary)
    {
        if (primary) {
            primaryPayload = payload;
            payloadCount++;
        } else {
            secondaryPayload = payload;
        }
    }

    public void addPayload(BasePayloadInfo payload, boolean primary)
    {
        if (!primary) {
            payload.nextPayload = secondaryPayload;
            secondaryPayload = payload;
        } else {
            payload.nextPayload = primaryPayload;
            primaryPayload = payload;

            payloadCount++;
            // over the cap: fold the oldest primary payload into the per-type summary
            if (payloadCount > annotationCap) {
                BasePayloadInfo current = primaryPayload;
                // The walk stops at the second-to-last node so that the tail can be cut off. A
                // one-node list leaves last as null, and nothing is folded.
                while (current.nextPayload != null && current.nextPayload.nextPayload != null) {
                    current = current.nextPayload;
                }

                BasePayloadInfo last = current.nextPayload;
                if (last != null) {
                    mergeByType(last);
                    // Other references to the folded payload are cleared before it is unlinked.
                    AnnotationHandler.cleanupReferencesTo(last);
                    current.nextPayload = null;
                }
            }
        }
    }

    /**
     * Looks through the summaries in order for one of the same type and creates it on first use,
     * copying the callTreeId of the first payload folded into it. The result is one summary per
     * type.
     */
    public void mergeByType(BasePayloadInfo payload)
    {
        BasePayloadInfo mergedInfo = null;
        if (mergedPayloads == null) {
            mergedPayloads = new ArrayList(1);
        }
        for (int i = 0; i < mergedPayloads.size() && mergedInfo == null; i++) {
            BasePayloadInfo current = (BasePayloadInfo) mergedPayloads.get(i);
            if (current.getType() == payload.getType()) {
                mergedInfo = current;
            }
        }

        if (mergedInfo == null) {
            mergedInfo = new EarlierCallsInfo(payload.getType());
            mergedInfo.setCallTreeId(payload.getCallTreeId());
            mergedPayloads.add(mergedInfo);
        }
        mergedInfo.merge(payload);
    }

    private static class EarlierCallsInfo extends BasePayloadInfo
    {
        private int type;

        public EarlierCallsInfo(int type)
        {
            this.type = type;
            // The summary starts with a count of zero, before any payload is merged into it.
            this.count = 0;
        }

        public String getDescription()
        {
            return "[Earlier calls]";
        }

        public int getType()
        {
            return type;
        }
    }
}
