package com.solrovia.commonlib.event;

/**
 * A download finished.
 */
public class DownloadSuccessEvent {
}
