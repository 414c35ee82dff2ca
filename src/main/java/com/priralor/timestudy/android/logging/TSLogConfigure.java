/*
 * Rebuilds the logback setup at runtime for the whole process. It resets the global LoggerContext,
 * then sets the root logger's level and attaches a logcat appender, plus either a plain file
 * appender or a time-based rolling file appender. File output needs both the fileLogging flag and
 * mounted external storage. The log files go in a logs folder under the app's external files
 * directory. Each helper attaches its encoder to the shared context and starts it before wiring
 * and starting the appender, because logback components must be started before they handle events.
 */
package com.priralor.timestudy.android.logging;

import android.content.Context;
import android.os.Environment;

import com.priralor.timestudy.android.utility.TSMacros;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.File;

import org.slf4j.LoggerFactory;

public class TSLogConfigure {
	
	public static void configureLogback(Context context,boolean fileLogging,boolean rollingFileAppend,Level logLevel,int maxArchives) {
	
		// reset the default context (which may already have been initilaized) 
		LoggerContext loggerContext = (LoggerContext) LoggerFactory
				.getILoggerFactory();
		// Reset clears appenders and levels left by logback's default auto-configuration or by an
		// earlier call, so each call starts from a blank configuration.
		loggerContext.reset();
		// create the LogcatAppender
		LogcatAppender logcatAppender=getLogcatAppender(loggerContext);
		FileAppender<ILoggingEvent> fileAppender=null;
		RollingFileAppender<ILoggingEvent> rollingAppender=null;
		// create the fileAppender
		if(fileLogging && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String logFilesDIR=new StringBuilder(context.getExternalFilesDir(null).getAbsolutePath()).append(File.separator).append(TSMacros.FOLDERNAME_LOGS).toString();
			String logPath=new StringBuilder(logFilesDIR).append(File.separator).append(TSMacros.FILENAME_LOGS).toString();
			String rollingLogPath=new StringBuilder(logFilesDIR).append(File.separator).append(TSMacros.FILENAME_ROLLING_LOGS).toString();
			// Only one of the two file appenders is built. The other stays null, and the attach
			// step below relies on that.
			if(rollingFileAppend){
				rollingAppender=getRollingFileAppender(loggerContext,logPath,rollingLogPath,maxArchives);
			}else{
				fileAppender=getFileAppender(loggerContext,logPath);
			}
		}
		
		
		
		Logger rootLogger = (Logger) LoggerFactory
				.getLogger(Logger.ROOT_LOGGER_NAME);
		rootLogger.setLevel(logLevel);
		rootLogger.addAppender(logcatAppender);
		
		// add the rolling or plain file appender if logging to files
		if(fileLogging){
			// Both may still be null here when storage was unavailable, so neither is attached.
			if(rollingAppender!=null){
				rootLogger.addAppender(rollingAppender);
			}else if(fileAppender!=null){
				rootLogger.addAppender(fileAppender);
			}
		}

		rootLogger.addAppender(logcatAppender);
		
		
		
		// print any status messages (warnings, etc) encountered in logback config
		StatusPrinter.print(loggerContext);
		
		
	}	
	
	/**
	 * The encoder formats each event with the logcat pattern. It must be started before the
	 * appender that uses it.
	 */
	private static LogcatAppender getLogcatAppender(LoggerContext loggerContext){
		PatternLayoutEncoder encoder1 = new PatternLayoutEncoder();
		  encoder1.setContext(loggerContext);
		  encoder1.setPattern(TSMacros.LOGCAT_LOG_PATTERN);
		  encoder1.start();

		  LogcatAppender logcatAppender = new LogcatAppender();
		  logcatAppender.setContext(loggerContext);
		  logcatAppender.setEncoder(encoder1);
		  logcatAppender.start();
		return logcatAppender;
	}
	
	private static FileAppender<ILoggingEvent> getFileAppender(LoggerContext loggerContext,String logFileName){
		PatternLayoutEncoder encoder2 = new PatternLayoutEncoder();
		  encoder2.setContext(loggerContext);
		  encoder2.setPattern(TSMacros.FILE_LOGGING_PATTERN);
		  encoder2.start();
		
		  FileAppender<ILoggingEvent> fileAppender = new FileAppender<ILoggingEvent>();
		  fileAppender.setContext(loggerContext);
		  fileAppender.setFile(logFileName);
		  fileAppender.setEncoder(encoder2);
		  fileAppender.start();
		return fileAppender;
	}
	
	/**
	 * logFileName is the active file. The policy moves old content into names built from the
	 * rollingFileName pattern, and in logback the date token in that pattern sets the rollover
	 * period. With a daily pattern, archiveSize 7 keeps about a week of archives.
	 */
	private static RollingFileAppender<ILoggingEvent> getRollingFileAppender(LoggerContext loggerContext,String logFileName,String rollingFileName,int archiveSize){
		  RollingFileAppender<ILoggingEvent> rollingFileAppender= new RollingFileAppender<ILoggingEvent>();
		  // Appends to an existing active log instead of truncating it on each configuration.
		  rollingFileAppender.setAppend(true);
		  rollingFileAppender.setFile(logFileName);
		  rollingFileAppender.setContext(loggerContext);

		  TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ILoggingEvent>();

		  rollingPolicy.setFileNamePattern(rollingFileName);

		  // Keep at most archiveSize archived log files
		  rollingPolicy.setMaxHistory(archiveSize);
		  
		  // The policy reads the active file name from its parent appender, so the link must exist
		  // before the policy's start().
		  rollingPolicy.setParent(rollingFileAppender);
		  rollingPolicy.setContext(loggerContext);

		  // DO NOT FORGET TO start() the rolling policy before setting into the file appender
		  rollingPolicy.start();

		  rollingFileAppender.setRollingPolicy(rollingPolicy);

		  PatternLayoutEncoder encoder2 = new PatternLayoutEncoder();
		  encoder2.setPattern(TSMacros.FILE_LOGGING_PATTERN);
		  encoder2.setContext(loggerContext);
		  encoder2.start();
		  rollingFileAppender.setEncoder(encoder2);
		  // Started last, once the rolling policy and encoder are in place, so the appender opens
		  // its file fully wired.
		  rollingFileAppender.start();
		return rollingFileAppender;
	}	

}
