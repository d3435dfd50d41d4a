/*
 * Runnable that reads the glucose records not yet committed and uploads them in one batch.
 */
package com.dortano.handler;

import com.dortano.upload.GlucoseDatabase;
import com.dortano.upload.GlucoseRecord;
import com.dortano.upload.UploadRequests;

import java.util.ArrayList;

class SyncTask implements Runnable
{
    final MainHandler service;

    SyncTask(MainHandler service)
    {
        this.service = service;
    }
    
    @Override
	public void run() {
		 ArrayList<GlucoseRecord> glucecords = GlucoseDatabase.getUncommittedRecords();
		 // A null or empty list ends the run without any upload request.
		 if(glucecords == null || glucecords.size() == 0)
		    	return;
		    
		 UploadRequests.uploadRecords(glucecords);
	}
}
