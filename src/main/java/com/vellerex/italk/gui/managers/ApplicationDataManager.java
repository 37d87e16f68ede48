/*
 * Exposes the signed-in user's account details, presence, connectivity, login state and feature
 * flags by reading them from the bound service reached through serviceConnectionManager. Account
 * fields come from the XDM service's account via getMyAccount, and each getter falls back to null,
 * "", false or a fresh Presence when no service or account exists. Two in-memory flags control
 * whether settings and technician settings are shown. A UIClientStopRunning event on the default
 * EventBus resets both flags to false.
 */
package com.vellerex.italk.gui.managers;

import com.vellerex.italk.gui.events.UIClientStopRunning;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.service.models.LoginState;
import com.pelberen.sdk.models.Connectivity;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.presence.Presence;
import com.pelberen.sdk.models.presence.PresenceMode;
import com.pelberen.sdk.models.userProfile.Account;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ApplicationDataManager
{
	ServiceConnectionManager serviceConnectionManager;
	
	/**
	 * Held only in memory; callers set them, and the UIClientStopRunning handler clears them.
	 */
	private boolean showSettings = false;
	private boolean showTechnicianSettings = false;
	
	public ApplicationDataManager()
	{
		EventBus.getDefault().register(this);
	}
	
	public boolean isMyUserConnected()
	{
		boolean result = false;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		
		// The presence returned by the service is used without a null check.
		Presence lastPresence = serviceConnectionManager.getBoundService().getLastPresence();
		result = lastPresence.isConnected() ? true : false;
		return result;
	}
	
	public String getMyUserId()
	{
		// Falls back to "" rather than null, unlike the other account getters.
		String userId = "";
		
		Account account = getMyAccount();
		
		if(account == null)
		{
			return userId;
		}
		userId = account.getUserId();
		return userId;
	}
	
	public String getMyUserDisplayId()
	{
		String displayId = null;
		
		// This guards the manager itself against null, which isMyUserConnected and several others
		// do not.
		if(serviceConnectionManager != null && serviceConnectionManager.getBoundService() != null)
		{
			String countryCode = serviceConnectionManager.getBoundService().getSettingsService().getUserCountryCode();
			displayId = getMyAccount() != null ? getMyAccount().getUserId() : null;
			// An empty or null country code, or an id that does not start with it, leaves the id
			// unchanged.
			if(displayId != null && countryCode != null && !countryCode.isEmpty() && displayId.startsWith(countryCode))
			{
				// A dash is inserted only after a leading occurrence of the code.
				// With code "972", the id "9725551234" becomes "972-5551234". A later repeat
				// of "972" inside the id is left as is.
				displayId = countryCode.concat("-").concat(displayId.substring(countryCode.length()));
			}
		}
		return displayId;
	}
	
	public String getMyUserDisplayName()
	{
		// Falls back to "" when no service is bound.
		String myDisplayName = "";
		
		if(serviceConnectionManager != null && serviceConnectionManager.getBoundService() != null)
		{
			myDisplayName = serviceConnectionManager.getBoundService().getSettingsService().getUserDisplayName();
		}
		return myDisplayName;
	}
	
	
	public String getMyUserRoleColor()
	{
		String hexColorString = null;
		
		Account account = getMyAccount();
		if(account == null)
		{
			return hexColorString;
		}
		hexColorString = account.getColor();
		return hexColorString;
	}
	
	public String getMyUserRole()
	{
		String result = null;
		Account account = getMyAccount();
		if(account == null)
		{
			return result;
		}
		result = account.getRole();
		return result;
	}

	public String getMyUserDepartment()
	{
		String department = null;
		Account account = getMyAccount();
		if(account == null)
		{
			return department;
		}
		department = account.getDepartment();
		return department;
	}
	
	public Contact getEmergencyContact()
	{
		Contact result = null;
		
		Account account = getMyAccount();
		// Both the account and its emergency contact must exist before the contact is looked up.
		if(account == null || account.getEmergencyContact() == null)
		{
			return result;
		}
		
		if(serviceConnectionManager == null || serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		// The account yields only the id; the returned object is whatever the contacts service
		// holds for that id.
		String contactId = account.getEmergencyContact().getId();
		result = serviceConnectionManager.getBoundService().getContactsService().getContact(contactId);
		return result;
	}
	
	public boolean isAttachmentsEnabled()
	{
		boolean result = false;
		if(serviceConnectionManager != null && serviceConnectionManager.getBoundService() != null)
		{
			result = serviceConnectionManager.getBoundService().getSettingsService().isAttachmentsEnabled();
		}
		return result;
	}
	
	public Presence getMyPresence()
	{
		// A default Presence is returned instead of null, so callers can call methods on the
		// result without a null check.
		Presence presence = new Presence();
		if(serviceConnectionManager.getBoundService() == null)
		{
			return presence;
		}
		presence = serviceConnectionManager.getBoundService().getLastPresence();
		return presence;
	}
	
	public boolean isInEmergencyCallMode()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().isInEmergencyCallMode();
		return result;
	}
	
	public Connectivity getConnectivity()
	{
		Connectivity result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getConnectivity();
		return result;
	}
	
	public LoginState getLoginState()
	{
		LoginState result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getLoginState();
		return result;
	}
	
	public boolean setMyPresenceMode(PresenceMode mode)
	{
		// True only means the mode was handed to the bound service, not that the presence actually
		// changed.
		if(serviceConnectionManager.getBoundService() == null)
		{
			return false;
		}
		serviceConnectionManager.getBoundService().setPresenceMode(mode);
		return true;
	}
	
	public boolean isEnabledChat()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		// Each feature check reads its flag from the XDM service and answers false when no service
		// is bound.
		result = serviceConnectionManager.getBoundService().getXdmService().isEnabledChat();
		return result;
	}
	
	public boolean isEnabledMap()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getXdmService().isEnabledMap();
		return result;
	}
	
	public boolean isEnabledSOS()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getXdmService().isEnabledSOS();
		return result;
	}
	
	public boolean isEnabledLocation()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getXdmService().isEnabledLocation();
		return result;
	}
	
	public boolean isEnabledPTV()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getXdmService().isEnabledPTV();
		return result;
	}
	
	public boolean isEnabledPTTLock()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getXdmService().isEnabledPTTLock();
		return result;
	}
	
	public boolean isEnabledSearchUnlinkedUsers()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getXdmService().isEnabledSearchUnlinkedUsers();
		return result;
	}
	
	public void returnToPreviousPresence()
	{
		if(serviceConnectionManager.getBoundService() == null)
		{
			return;
		}
		serviceConnectionManager.getBoundService().returnToPreviousPresence();
	}

	/* private methods */
	
	private Account getMyAccount()
	{
		// Shared by all the account getters; yields null when the manager or the bound service is
		// missing.
		Account account = null;
		if(serviceConnectionManager != null && serviceConnectionManager.getBoundService() != null)
		{
			account = serviceConnectionManager.getBoundService().getXdmService().getAccount();
		}
		return account;
	}
	
	
	public boolean isShowSettings()
	{
		return showSettings;
	}
	
	public void setShowSettings(boolean showSettings)
	{
		this.showSettings = showSettings;
	}
	
	public boolean isShowTechnicianSettings()
	{
		return showTechnicianSettings;
	}
	
	public void setShowTechnicianSettings(boolean showTechnicianSettings)
	{
		this.showTechnicianSettings = showTechnicianSettings;
	}
	
	@Subscribe()
	public void onEvent(UIClientStopRunning uiClientStopRunning)
	{
		// Resets both display flags, so they are back to false after the client stops running.
		showSettings = false;
		showTechnicianSettings = false;
	}
	
}
