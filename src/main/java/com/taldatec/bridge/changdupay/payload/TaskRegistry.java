/*
 * Maps request ids to their PayTasks in a concurrent map, so network callbacks and senders can use
 * it from different threads.
 */
package com.taldatec.bridge.changdupay.payload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tasks in flight by request id (NetworkClient's id).
 */
public class TaskRegistry {

	private static final TaskRegistry instance = new TaskRegistry();

	private final Map<Integer, PayTask> tasks = new ConcurrentHashMap<>();

	public static TaskRegistry getInstance() {
		return instance;
	}

	/**
	 * A null task is ignored, and an existing id is overwritten.
	 */
	public void register(int id, PayTask task) {
		if (task != null) {
			tasks.put(id, task);
		}
	}

	public PayTask remove(int id) {
		return tasks.remove(id);
	}
}
