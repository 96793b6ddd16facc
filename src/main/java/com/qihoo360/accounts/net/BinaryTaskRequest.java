/*
 * Bridges ByteRequest to a BinaryTask, so every send uses the task's single cached PostRequest.
 */
package com.qihoo360.accounts.net;

final class BinaryTaskRequest extends ByteRequest {
	final BinaryTask task;

	BinaryTaskRequest(BinaryTask task) {
		this.task = task;
	}

	@Override
	public final Request createRequest() {
		return this.task.createRequest();
	}
}
