/*
 * Routes a completed incoming transfer to a parser by command id and logs whatever the parser
 * produced.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.utils.Trace;

public class ResponseParser {

	public static Object postDataTransferComplete(int commandId, byte[] data,
			BaseAppResponseV2.ResponseCommandType tag) {
		Object result = null;
		switch (commandId) {
		// Ids 0x1001, 0x1031 and 0x1021 go to history, version and scale-log parsing. Any other id
		// returns null without logging, and only the scale-log path catches exceptions, returning
		// null.
		case 0x1001:
			result = HistoryRecordResponse.parserFromRequestData(data);
			break;
		case 0x1031:
			result = VersionInfoResponse.parserFromRequestData(data);
			break;
		case 0x1021:
			try {
				ScaleLogEntity logEntity = ScaleLogResponse.parserFromRequestData(data);
				printObject(logEntity);
				return logEntity;
			} catch (Exception e) {
				return null;
			}
		default:
			return null;
		}
		printObject(result);
		return result;
	}

	private static void printObject(Object obj) {
		if (obj != null) {
			Trace.i("received obj: \n" + obj.toString());
		} else {
			Trace.e("received obj = null!");
		}
	}

}
