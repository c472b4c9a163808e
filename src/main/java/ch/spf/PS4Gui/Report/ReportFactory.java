package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Swinger;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;

/**
 * Factory for access to the ReportGenerator or the ScreenshotReportGenerator.
 */
public class ReportFactory {

	public static final String VERSION = "@(#) $Revision$";
	
	private static Logger sLog = Logger.getLogger( ReportFactory.class.getName() );
	
	private static ReportFactory sUniqueInstance = null;
		
	private ScreenshotReportGenerator mScreenshotGenerator = null;
	private ReportGenerator mReportGenerator = null;
	private IReportEngine mEngine = null;
	
	public static boolean sPlatformStarted = false;
	
	/**
	 * Starts the BIRT platform and creates the report engine and generators.
	 */
	private ReportFactory() {
		// create config
		EngineConfig config = new EngineConfig();
		// Logging for the engine is turned off through setLogConfig; severe messages from this
		// class still go to sLog.
		config.setEngineHome( ReportGenerator.REPORT_ENGINE_HOME);
		config.setLogger( sLog);
		config.setLogConfig( "", Level.OFF);
		
		// On a startup failure, sPlatformStarted stays false and construction still goes on to
		// create the engine.
		try {
			Platform.startup( config );
			sPlatformStarted = true;
		} catch ( BirtException e ) {
			sLog.severe( "Could not startup Birt-Platform: " + Swinger.getStackTraceString( e ));
		}
		// create the report engine
		@SuppressWarnings("rawtypes")
		IReportEngineFactory factory = (IReportEngineFactory) Platform
				.createFactoryObject( IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY );
		mEngine = factory.createReportEngine( config);
		
		mScreenshotGenerator = new ScreenshotReportGenerator( mEngine);
		mReportGenerator = new ReportGenerator( mEngine);
	}
	
	
	/**
	 * Returns the single instance of ReportFactory, creating it on first use.
	 */
	public static ReportFactory getInstance() {
		// Lazy creation with no synchronization; the first call starts the platform, so it should
		// come from a single thread.
		if ( sUniqueInstance == null ) {
			sUniqueInstance = new ReportFactory();
		}
		return sUniqueInstance;
	}


	/**
	 * @return the screenshot report generator
	 */
	public ScreenshotReportGenerator getScreenshotGenerator() {
		return mScreenshotGenerator;
	}


	/**
	 * @return the report generator
	 */
	public ReportGenerator getReportGenerator() {
		return mReportGenerator;
	}

	
	public void shutdown() {
		// The engine is destroyed before the platform is shut down, and this instance stays cached
		// in sUniqueInstance afterwards.
		mEngine.destroy();
		Platform.shutdown();
	}
}
