/*
 * Holds one node of a topic tree: a namespace, a name, a display name, a message, a flag, and a
 * list of child topics of the same type. All fields are final, and the child list is copied when
 * the node is built. Equality, hashing and the text form all cover every field. Because they
 * include the child list, comparing, hashing or printing a node walks its whole subtree.
 */
package com.dortedex.lib.vapix3.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VapixTopic {

    private final Namespace namespace;
    private final String name;
    private final String niceName;
    private final VapixMessage message;
    private final boolean isTopic;
    /**
     * Child topics in their given order. The list is read-only and no longer tied to the caller's
     * list.
     */
    private final List<VapixTopic> subTopics;

    /**
     * The subTopics argument must not be null, because copying it into a new ArrayList throws
     * NullPointerException on null.
     */
    public VapixTopic(Namespace namespace, String name, String niceName, VapixMessage message, boolean isTopic, List<VapixTopic> subTopics) {
        this.namespace = namespace;
        this.name = name;
        this.niceName = niceName;
        this.message = message;
        this.isTopic = isTopic;
        // The copy means later changes to the caller's list do not reach this node. The read-only
        // wrapper makes getSubTopics callers get UnsupportedOperationException if they try to
        // modify the list.
        this.subTopics = Collections.unmodifiableList(new ArrayList<>(subTopics));
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getNiceName() {
        return niceName;
    }

    public VapixMessage getMessage() {
        return message;
    }

    public boolean isTopic() {
        return isTopic;
    }

    public List<VapixTopic> getSubTopics() {
        return subTopics;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain VapixTopic, even
        // when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        VapixTopic vapixTopic = (VapixTopic) o;

        if (isTopic != vapixTopic.isTopic) return false;
        if (namespace != vapixTopic.namespace) return false;
        if (name != null ? !name.equals(vapixTopic.name) : vapixTopic.name != null) return false;
        if (niceName != null ? !niceName.equals(vapixTopic.niceName) : vapixTopic.niceName != null)
            return false;
        if (message != null ? !message.equals(vapixTopic.message) : vapixTopic.message != null)
            return false;
        // List equality compares children pairwise in order by calling each child's equals. Two
        // trees are equal only if they have the same children in the same order at every level.
        return subTopics != null ? subTopics.equals(vapixTopic.subTopics) : vapixTopic.subTopics == null;
    }

    @Override
    public int hashCode() {
        // Folds the same six fields as equals with the usual 31 multiplier, so equal topics get
        // equal hashes. The child list's hash recurses into every descendant, and isTopic adds 1
        // for true and 0 for false.
        int result = namespace != null ? namespace.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (niceName != null ? niceName.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (isTopic ? 1 : 0);
        result = 31 * result + (subTopics != null ? subTopics.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixTopic{" +
                "namespace=" + namespace +
                ", name='" + name + '\'' +
                ", niceName='" + niceName + '\'' +
                ", message=" + message +
                ", isTopic=" + isTopic +
                ", subTopics=" + subTopics +
                '}';
    }
}
