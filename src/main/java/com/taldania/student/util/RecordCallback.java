/*
 * Called when recording stops or reaches its duration or size limit.
 */
package com.taldania.student.util;

public interface RecordCallback {
	void onRecordLimitReached();
    void onRecordStopped();
}
