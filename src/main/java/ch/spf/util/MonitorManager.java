package ch.spf.util;

import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Static registry of JAMon monitors keyed by name. The map is not synchronized.
 */
public class MonitorManager
{
	protected MonitorManager()
	{
		// Exists only to defeat instantiation.
	}

	private static MonitorManager sMonitorManager = null;
	private static Map<String, Monitor> sMonitorList = new HashMap<String, Monitor>();

	/**
	 * Enable or Disable monitorization
	 */
	private static final boolean sEnabled = false;


	/**
	 * Construct a new monitor without starting it
	 * @param name : monitor name
	 * @return the monitor
	 */
	public static Monitor addMonitor(String name)
	{
		// sEnabled is a constant false, so every method returns at once and addMonitor always
		// yields null. Callers must accept null.
		if(sEnabled == false)
		{
			return null;
		}

		Monitor monitor = null;

		// MonitorFactory returns the monitor for this label with unit "ms.". Adding the same name
		// again replaces the map entry.
		monitor = MonitorFactory.getMonitor(name, "ms.");

		sMonitorList.put(name, monitor);

		return monitor;
	}

	/**
	 * Start the monitor given by the string
	 * @param name the name of the monitor
	 */
	public static void startMonitor(String name)
	{
		if(sEnabled == false)
		{
			return;
		}

		if(sMonitorList != null)
		{
				// Names that were never added are ignored silently.
				if(sMonitorList.containsKey(name))
				{
					sMonitorList.get(name).start();
				}
		}
	}

	/**
	 * Stop the monitor given by the string
	 * @param name the name of the monitor
	 */
	public static void stopMonitor(String name)
	{
		if(sEnabled == false)
		{
			return;
		}

		if(sMonitorList != null)
		{
				if(sMonitorList.containsKey(name))
				{
					sMonitorList.get(name).stop();
				}
		}
	}

	/**
	 * Print all the monitor information
	 */
	public static void printAll()
	{
		if(sEnabled == false)
		{
			return;
		}

		Iterator<Entry<String, Monitor>> iter = sMonitorList.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, Monitor> entry = iter.next();

			Monitor monitor = entry.getValue();

			System.out.println(monitor.toString());

		}
	}

	/**
	 * Reset all the monitor information
	 */
	public static void resetAll()
	{
		if(sEnabled == false)
		{
			return;
		}

		Iterator<Entry<String, Monitor>> iter = sMonitorList.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, Monitor> entry = iter.next();

			Monitor monitor = entry.getValue();

			monitor.reset();
		}
	}

}
