package com.dortedex.lib.vapix3.event;

import android.text.TextUtils;

/**
 * The filters needed when subscribing to instances of events.
 * <p/>
 * This class is immutable.
 */
public class VapixEventDescription {

    private final String messageContent;
    private final String topicFilter;

    public VapixEventDescription(String topicFilter) {
        this(topicFilter, null);
    }

    public VapixEventDescription(String topicFilter, String messageContent) {
        // Only the topic filter is required; a null message content means no filtering on the
        // message.
        if (TextUtils.isEmpty(topicFilter)) {
            throw new IllegalArgumentException("TopicFilter must not be empty or null");
        }

        this.messageContent = messageContent;
        this.topicFilter = topicFilter;
    }

    /**
     * @return The message content filter (can be null).
     */
    public String getMessageContent() {
        return messageContent;
    }

    /**
     * @return The topic filter (can never be null).
     */
    public String getTopicFilter() {
        return topicFilter;
    }
}
