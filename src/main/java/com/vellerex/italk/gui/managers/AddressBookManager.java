/*
 * Wraps the contacts service of the bound service reached through serviceConnectionManager:
 * lookups, lists, counts, mute, pin and favorite flags, global search and contact assignment. Each
 * method checks for a bound service first. Without one, the user, group and camera lists come back
 * empty, the counts and group position -1, booleans false, and the other reads null. The
 * constructor registers the instance on the default EventBus. Its main-thread presence handler
 * shows a toast for each user whose presence changed to an emergency one.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;
import android.widget.Toast;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIContactPresenceChangedEvent;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.MainApplication;
import com.pelberen.sdk.models.UserPresenceUpdateModel;
import com.pelberen.sdk.models.contacts.Camera;
import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.contacts.Group;
import com.pelberen.sdk.models.contacts.RoleModel;
import com.pelberen.sdk.models.ServerUser;
import com.pelberen.sdk.models.contacts.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressBookManager
{
	/**
	 * Dereferenced by every method without a null check, so it must be set before any call.
	 */
	ServiceConnectionManager serviceConnectionManager;
	
	/**
	 * Supplies the emergency message format string in onEvent.
	 */
	Context context;
	
	ApplicationDataManager	applicationDataManager;
	
	public AddressBookManager()
	{
		// Registering in the constructor means every instance, once built, receives
		// UIContactPresenceChangedEvent.
		EventBus.getDefault().register(this);
	}
	
	public int getOnlineGroupMembersNum (String groupId)
	{
		// -1 separates "no bound service" from a real count of zero online members.
		int result = -1;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getOnlineGroupMembersNum(groupId);
		return result;
	}
	
	public Contact getContact(String contactId)
	{
		Contact result = null;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getContact(contactId);
		return result;
	}
	
	public String getCurrentFocusContactId()
	{
		String currentFocusContactId = null;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return null;
		}
		currentFocusContactId = serviceConnectionManager.getBoundService().getCurrentFocusContactId();
		return currentFocusContactId;
	}
	
	public Contact getContactInsensitive(String contactId)
	{
		// Matches ids ignoring case, e.g. "ABC" finds a contact with id "abc". Cameras are scanned
		// first, then groups, then users, and the first match wins, so a camera outranks a user
		// whose id differs only in case. A null contactId matches nothing and returns null.
		Contact result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		// A new combined list is built on each call, so the lookup costs time linear in the total
		// number of contacts.
		ArrayList<Contact> allContacts = new ArrayList<>();
		allContacts.addAll(serviceConnectionManager.getBoundService().getContactsService().getCameras());
		allContacts.addAll(serviceConnectionManager.getBoundService().getContactsService().getGroups());
		allContacts.addAll(serviceConnectionManager.getBoundService().getContactsService().getUsers());
		for(Contact contact: allContacts)
		{
			if(contact.getId().equalsIgnoreCase(contactId))
			{
				result = contact;
				break;
			}
		}
		return result;
	}
	
	public boolean getIsContactsInitialized()
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getIsContactsInitialized();
		return result;
	}
	
	public User getMyContact()
	{
		User result = null;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getMyContact();
		return result;
	}
	
	public ArrayList<User> getUsersList()
	{
		ArrayList<User> result = null;
		if(serviceConnectionManager.getBoundService() == null)
		{
			// An empty list rather than null lets callers iterate without a check.
			return result = new ArrayList<>();
		}

		// The cast only succeeds if the service returns an ArrayList; any other List type throws
		// ClassCastException here.
		result = (ArrayList<User>)serviceConnectionManager.getBoundService().getContactsService().getUsers();
		return result;
	}
	
	public ArrayList<Group> getGroupsList()
	{
		ArrayList<Group> result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result = new ArrayList<Group>();
		}
		result = (ArrayList<Group>)serviceConnectionManager.getBoundService().getContactsService().getGroups();
		return result;
	}
	
	public Group getGroup(int position)
	{
		Group result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getGroup(position);
		return result;
	}
	
	public Hashtable<String,Contact> getGroupMembers(String groupId)
	{
		Hashtable<String,Contact> result = null;
		
		// Unlike most methods here, this also guards against a null contacts service.
		if(serviceConnectionManager.getBoundService() == null || serviceConnectionManager.getBoundService().getContactsService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getGroupMembers(groupId);
		return result;
	}
	
	public int getGroupsSize()
	{
		// -1 marks "no bound service", distinct from a real size of zero.
		int result = -1;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getGroupsSize();
		return result;
	}
	
	public int getCamerasSize()
	{
		int result = -1;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getCamerasSize();
		return result;
	}
	
	public int getGroupPosition(Group group)
	{
		// -1 is also what callers get when no service is bound, so it cannot be told apart from
		// "group not found" if the service uses the same value.
		int result = -1;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getGroupPosition(group);
		return result;
	}
	
	public ArrayList<Camera> getCamerasList()
	{
		ArrayList<Camera> result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result = new ArrayList<Camera>();
		}
		result = (ArrayList<Camera>)serviceConnectionManager.getBoundService().getContactsService().getCameras();
		return result;
	}
	
	public boolean setMute(String contactId, boolean newMuteStatus)
	{
		// False is returned both when no service is bound and when the service reports false, so
		// callers cannot tell the two apart.
		boolean result = false;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().setMute(contactId, newMuteStatus);
		return result;
	}
	
	public boolean setTempMute(String contactId, boolean newTempMuteStatus)
	{
		boolean result = false;
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().setTempMute(contactId, newTempMuteStatus);
		return result;
	}
	
	public void addContactToFavorite(String contactId)
	{
		if(serviceConnectionManager.getBoundService() == null)
		{
			return;
		}
		// Only ever sets the favorite flag to true.
		serviceConnectionManager.getBoundService().getContactsService().setFavorite(contactId, true);
	}
	
	public void pinnedContact(String contactId)
	{
		if(serviceConnectionManager.getBoundService() == null)
		{
			return;
		}
		// Pinning and unpinning both call setPinned and differ only in the flag.
		serviceConnectionManager.getBoundService().getContactsService().setPinned(contactId, true);
	}
	
	public void unpinnedContact(String contactId)
	{
		if(serviceConnectionManager.getBoundService() == null)
		{
			return;
		}
		serviceConnectionManager.getBoundService().getContactsService().setPinned(contactId, false);
	}
	
	public ArrayList<String> getPinnedContacts()
	{
		ArrayList<String> result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			// Returns null rather than an empty list when no service is bound, unlike
			// getUsersList.
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getPinnedContacts();
		return result;
	}
	
	public List<Group> getMessagingSupportedGroups()
	{
		List<Group> result = null;
		
		if(serviceConnectionManager.getBoundService() == null || serviceConnectionManager.getBoundService().getContactsService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getMessagingSupportedGroups();
		return result;
	}
	
	public ArrayList<RoleModel> getRoleModels()
	{
		ArrayList<RoleModel> result = null;
		
		if(serviceConnectionManager.getBoundService() == null || serviceConnectionManager.getBoundService().getContactsService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().getContactsService().getRoleModels();
		return result;
	}
	
	public ServerUser[] searchGlobalContacts(String prefix)
	{
		ServerUser[] result = null;
		
		if(serviceConnectionManager.getBoundService() == null)
		{
			return result;
		}
		// Searches through the bound service itself, not its contacts service, so no
		// contacts-service check is done here.
		result = serviceConnectionManager.getBoundService().searchGlobalContacts(prefix);
		return result;
	}
	
	public boolean assignContact(String contactId)
	{
		boolean result = false;
		
		// The contacts service must exist for the call to go ahead, even though assignContact is
		// called on the bound service itself.
		if(serviceConnectionManager.getBoundService() == null || serviceConnectionManager.getBoundService().getContactsService() == null)
		{
			return result;
		}
		result = serviceConnectionManager.getBoundService().assignContact(contactId);
		return result;
	}
	
	//-----------------------------------------------------------------------------------------------
	// Events handling
	
	@Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
	public void onEvent(UIContactPresenceChangedEvent uiContactPresenceChangedEvent)
	{
		for (UserPresenceUpdateModel upum : uiContactPresenceChangedEvent.getPresenceMap().values())
		{
			// Skips entries whose presence is the same object as before, which equality via ==
			// checks, and entries with no user to name in the message.
			if (upum.Presence == upum.PreviousPresence || upum.User == null)
				continue;
			
			// A toast is shown only for a changed presence that is an emergency one; a change from
			// emergency to a normal presence shows nothing.
			if (upum.Presence.isEmergency())
			{
				// The format comes from this.context, but the toast is shown with the application
				// context.
				String message = String.format(this.context.getString(R.string.message_user_emergency), upum.User.getDisplayName());
				Toast.makeText(MainApplication.getContext(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
