/*
 * An ACRA report sender that transmits nothing: it writes the crash report's stack trace, behind a
 * marker prefix, to this class's logger at error level, when crash logging was enabled at
 * construction.
 */
package com.priralor.timestudy.android.logging;

import android.content.Context;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSCrashReportHttpSender implements ReportSender {

	private static Logger logger = LoggerFactory
			.getLogger(TSCrashReportHttpSender.class);
	private boolean logCrash=true;

	public TSCrashReportHttpSender(Context context,boolean logCrash) {
		this.logCrash=logCrash;
	}

	@Override
	public void send(CrashReportData errorContent)
			throws ReportSenderException {

		String stacktrace = "CRASH!!!!STACKTRACE:\n"
				+ errorContent.get(ReportField.STACK_TRACE);
		
		// With logCrash false the report is discarded without output, and no exception is raised
		// back to ACRA.
		if(logCrash)logger.error(stacktrace);
	}

}
