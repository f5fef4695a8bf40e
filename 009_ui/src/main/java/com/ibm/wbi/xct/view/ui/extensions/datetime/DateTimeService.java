package com.ibm.wbi.xct.view.ui.extensions.datetime;

import com.ibm.ccl.soa.test.common.framework.service.ServiceFactory;
import com.ibm.ccl.soa.test.common.framework.service.ServiceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The global date time service. This gets the date time
 * service from the global service domain.
 */
public class DateTimeService implements IDateTimeService
{
	/** Service id */
	public static final String DATETIME_SERVICE = "xct.DateTimeService";

	/**
	 * Get the instance of the service
	 *
	 * @return	the date time service
	 */
	public static IDateTimeService getInstance()
	{
		// Looks up the global service domain. If that domain is missing, a plain instance of this
		// class is used instead.
		ServiceManager manager = ServiceFactory.INSTANCE.getDefaultServiceDomainManager().getServiceDomain("soa.test.GlobalDomain");
		if(manager == null)
			return new DateTimeService();
		// The registered service is cast, so anything registered under this id must implement
		// IDateTimeService.
		return (IDateTimeService)manager.getService(DATETIME_SERVICE);
	}

	@Override
	public String formatDateTime(Date date, TimeZone tz)
	{
	    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	    timeFormat.setTimeZone(tz);

	    DateFormat dateformat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	    dateformat.setTimeZone(tz);

	    // The result is the locale's medium date, then a space, then 24-hour time with
	    // milliseconds, both shown in tz.
	    return dateformat.format(date) + " " + timeFormat.format(date);
	}

}
