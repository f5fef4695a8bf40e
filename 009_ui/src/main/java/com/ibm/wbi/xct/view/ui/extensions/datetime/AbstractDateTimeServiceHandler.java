/*
 * Routes framework service requests named formatDateTime to the subclass's formatDateTime, reading
 * a Date and TimeZone from the in-parameters and adding the resulting text to the out-parameters.
 */
package com.ibm.wbi.xct.view.ui.extensions.datetime;

import com.ibm.ccl.soa.test.common.framework.service.AbstractServiceHandler;
import com.ibm.ccl.soa.test.common.framework.service.IServiceRequest;

import java.util.Date;
import java.util.TimeZone;

import org.eclipse.core.runtime.Assert;

public abstract class AbstractDateTimeServiceHandler extends AbstractServiceHandler implements IDateTimeService
{

	public boolean processServiceRequest(IServiceRequest request)
	{
		Assert.isNotNull(request);
		if(request.getOperationName().equals("formatDateTime"))
		{
			Date toFormat = (Date)request.getInParms().get(0);
			TimeZone tz = (TimeZone)request.getInParms().get(1);
			String time = formatDateTime(toFormat, tz);
			request.getOutParms().add(time);
			return true;
		}
		// Other operation names are not handled, so false is returned and nothing is added.
		return false;
	}

}
