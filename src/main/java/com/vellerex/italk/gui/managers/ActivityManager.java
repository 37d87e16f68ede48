/*
 * Forwards call-log, pin and active-transmission requests to the activity service of the bound
 * service reached through serviceConnectionManager. Each method first checks for a bound service.
 * Without one, getCallLogsList returns an empty list, the other reads return null, the
 * transmission check returns false, and the writes do nothing.
 */
package com.vellerex.italk.gui.managers;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.pelberen.sdk.models.ActiveTransmission;
import com.pelberen.sdk.models.CallLog;
import com.pelberen.sdk.models.CallLogAction;
import com.pelberen.sdk.models.RecentType;
import com.pelberen.sdk.models.TransmissionType;

import java.util.ArrayList;

public class ActivityManager
{
	/**
	 * Every method dereferences this field without a null check, so it must be set before any
	 * call.
	 */
	ServiceConnectionManager serviceConnectionManager;
	
	public ActivityManager()
	{
	}
	
	public ArrayList<CallLog> getCallLogsList(RecentType type)
	{
		ArrayList<CallLog> result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			// An empty list rather than null lets callers iterate without a check;
			// getPinnedCallLogs returns null instead in the same case.
			return result = new ArrayList<CallLog>();
		}
		result = serviceConnectionManager.getBoundService().getActivityService().getCallLogsList(type);
		return result;
	}
	
	public ActiveTransmission getActiveTransmissions(String contactId)
	{
		ActiveTransmission result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			// Null here means no bound service; the service call below may also return null for a
			// contact with no transmission.
			return result;
		}
		result = serviceConnectionManager.getBoundService().getActivityService().getActiveTransmissions(contactId);
		return result;
	}
	
	public boolean thereIsActiveIncomingTransmisstion(String contactId)
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		ActiveTransmission activeTransmission = serviceConnectionManager.getBoundService().getActivityService().getActiveTransmissions(contactId);
		// No transmission record for the contact counts as no active incoming transmission.
		if(activeTransmission == null)
		{
			return result;
		}
		// Muting overrides the type: a muted transmission gives false even when its incoming type
		// is active. Unmuted, the result is TransmissionType.isActive for the incoming type.
		result = activeTransmission.getIsCurrentTransmissionMuted() ? false : TransmissionType
				.isActive(activeTransmission.getIncomingTransmissionType()) ? true : false;
		
		return result;
	}
	
	public CallLog getContactCallLog(String contactId, RecentType recentType)
	{
		CallLog result = null;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getActivityService().getContactCallLog(contactId, recentType);
		return result;
	}
	
	public ArrayList<String> getPinnedCallLogs()
	{
		ArrayList<String> result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getActivityService().getPinnedCallLogs();
		return result;
	}
	
	/**
	 * Pinning and unpinning both go through setPinnedCallLog and differ only in the flag, true
	 * here and false in unpinnedCallLog.
	 */
	public void pinnedCollLog(String contactId)
	{
		if(serviceConnectionManager.getBoundService() == null)
		{
			return;
		}
		serviceConnectionManager.getBoundService().getActivityService().setPinnedCallLog(contactId, true);
	}
	
	public void unpinnedCallLog(String contactId)
	{
		if(serviceConnectionManager.getBoundService() == null)
		{
			return;
		}
		serviceConnectionManager.getBoundService().getActivityService().setPinnedCallLog(contactId, false);
	}
	
	public void deleteContactCallLogByAction(String contactId, CallLogAction action)
	{
		if(serviceConnectionManager.getBoundService() == null)
		{
			return;
		}
		// The action is passed through unchanged; which entries are removed is decided by the
		// activity service.
		serviceConnectionManager.getBoundService().getActivityService().deleteContactCallLogByAction(contactId, action);
	}
}
