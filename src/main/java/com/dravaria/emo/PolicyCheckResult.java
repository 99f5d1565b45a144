/*
 * Defines the check result and action codes that PolicyOperate passes to emoCallback when it
 * reports a check.
 */
package com.dravaria.emo;

public interface PolicyCheckResult {
	int EMO_CHECK_ANTICRACK_FAILED = 0x01;
	int EMO_CHECK_ANTIROOT_FAILED = 0x2;
	int EMO_CHECK_NORESPONCE_FAILED = 0x3;
	int EMO_CHECK_EIAVERSION_FAILED = 0x4;
	int EMO_CHECK_RESULT_SUCCESS = 0x0;

	int CHECK_ACTION_NONE = 0x0;
	int CHECK_ACTION_OFFLINE = 0x1;

	void emoCallback(int checkResultCode, int checkActionCode);
}
