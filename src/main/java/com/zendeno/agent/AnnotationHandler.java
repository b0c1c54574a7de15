package com.zendeno.agent;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the annotations of the interceptors into the call tree node where they happen. An
 * annotation that repeats the type and description of one already listed for the node is merged
 * into it.
 */
public class AnnotationHandler {

    private static final int ANNOTATION_CAP = 20;

    private static final JavaCollector javaCollector = new JavaCollector(new HashMap());
    private static final HashMap listed = new HashMap();
    private static final HashMap openAnnotations = new HashMap();
    private static long lastAnnotationId = 0;

    static JavaCollector getJavaCollector() {
        return javaCollector;
    }

    static int getAnnotationCap() {
        return ANNOTATION_CAP;
    }

    static void fillAnnotationInfo(BasePayloadInfo info, boolean startTime) {
        info.setCallTreeId(InstrumentationCallee.getCallTreeId());
        if (startTime) {
            info.time = System.nanoTime();
        }
    }

    static void calculateTime(BasePayloadInfo info) {
        info.time = System.nanoTime() - info.time;
    }

    static void addAnnotation(BasePayloadInfo info, boolean primary) {
        addAnnotation(info, primary, true);
    }

    /**
     * @param primary primary annotations are capped per node, the others are not
     * @param merge whether an equal annotation of the node takes this one in
     */
    static void addAnnotation(BasePayloadInfo info, boolean primary, boolean merge) {
        if (!InstrumentationCallee.isAnnotationRecording()) {
            return;
        }
        Map payloads = javaCollector.payloads;
        synchronized (payloads) {
            BasePayloadInfo known = merge ? (BasePayloadInfo)listed.get(getKey(info)) : null;
            if (known != null) {
                known.merge(info);
                return;
            }
            Long id = new Long(info.getCallTreeId());
            PayloadMerger merger = (PayloadMerger)payloads.get(id);
            if (merger == null) {
                payloads.put(id, new PayloadMerger(info, primary));
            }
            else {
                merger.addPayload(info, primary);
            }
            if (merge) {
                listed.put(getKey(info), info);
            }
        }
    }

    /**
     * Called when a payload is folded into the earlier calls of its node.
     */
    static void cleanupReferencesTo(BasePayloadInfo info) {
        if (listed.get(getKey(info)) == info) {
            listed.remove(getKey(info));
        }
    }

    private static String getKey(BasePayloadInfo info) {
        return info.getCallTreeId() + ":" + info.getType() + ":" + info.getDescription();
    }

    static BasePayloadInfo createPayload(int type, String description) {
        TypedDescription info = new TypedDescription();
        info.type = type;
        info.description = description;
        return info;
    }

    /**
     * Opens an annotation of the current call that ends with exitAnnotationMethod.
     */
    static long enterAnnotationMethod(String description) {
        BasePayloadInfo info = createPayload(-4, description);
        fillAnnotationInfo(info, true);
        synchronized (openAnnotations) {
            openAnnotations.put(new Long(++lastAnnotationId), info);
            return lastAnnotationId;
        }
    }

    static void exitAnnotationMethod(long id) {
        BasePayloadInfo info;
        synchronized (openAnnotations) {
            info = (BasePayloadInfo)openAnnotations.remove(new Long(id));
        }
        if (info != null) {
            calculateTime(info);
            addAnnotation(info, true);
        }
    }
}
