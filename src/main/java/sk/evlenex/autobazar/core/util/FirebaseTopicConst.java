/*
 * Two string constants whose FIR_TOPIC prefix marks them as Firebase topic names.
 */
package sk.evlenex.autobazar.core.util;

public class FirebaseTopicConst {
    public static final String FIR_TOPIC_ADVANCED_SEARCH = "rozsirene_vyhladavanie";
    public static final String FIR_TOPIC_ADVERTISEMENT_ADDED = "pridanie_inzeratu";
}
