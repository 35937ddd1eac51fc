package com.solrovia.commonlib.event;

/**
 * A voice download was added to the queue.
 */
public class DownloadAddedEvent {
}
