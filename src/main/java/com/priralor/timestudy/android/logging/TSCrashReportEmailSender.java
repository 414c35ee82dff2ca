package com.priralor.timestudy.android.logging;

import android.content.Context;
import android.content.Intent;

import com.priralor.timestudy.android.utility.TSAndroidUtility;
import com.priralor.timestudy.android.utility.TSMacros;

import java.util.Map;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ACRA sender that logs the crash stack trace and offers the report's fields by e-mail to the
 * crash report address.
 */
public class TSCrashReportEmailSender implements ReportSender {

	private static Logger logger = LoggerFactory
			.getLogger(TSCrashReportEmailSender.class);
	private Context context;

	public TSCrashReportEmailSender(Context context) {
		this.context = context;
	}

	@Override
	public void send(CrashReportData errorContent)
			throws ReportSenderException {

		logger.error("CRASH!!!!STACKTRACE:\n"
				+ errorContent.get(ReportField.STACK_TRACE));

		StringBuilder body = new StringBuilder();
		for (Map.Entry<ReportField, String> field : errorContent.entrySet()) {
			body.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
		}
		Intent emailIntent = TSAndroidUtility.createBasicEmailIntent(context,
				TSMacros.CRASHREPORT_EMAIL_IDS, TSMacros.TS_APP_NAME + " crash report",
				body.toString(), false, false, null);
		// The context is the Application, so the mail client starts in a task of its own.
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(emailIntent);
	}

}
