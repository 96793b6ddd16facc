/*
 * Bridges TextRequest to a StringTask, so every read reuses the task's cached PostRequest.
 */
package com.qihoo360.accounts.net;

final class StringTaskRequest extends TextRequest {
	final StringTask task;

	StringTaskRequest(StringTask task) {
		this.task = task;
	}

	@Override
	public final Request createRequest() {
		return this.task.createRequest();
	}
}
