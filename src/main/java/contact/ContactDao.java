package contact;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Upsert;

import com.pelberen.sdk.models.contacts.Contact;
import com.pelberen.sdk.models.location.ExtendLocation;

import java.util.List;

/**
 * The Contact table of ContactDbHelper: the address book as last received, with the flags kept on
 * the device.
 */
@Dao
public interface ContactDao {

    @Query("SELECT * FROM Contact")
    List<Contact> getAll();

    /**
     * Inserts new rows and updates existing ones in place, so a row keeps its position.
     */
    @Upsert
    void upsertAll(List<Contact> contacts);

    @Query("DELETE FROM Contact WHERE id IN (:ids)")
    void deleteByIds(List<String> ids);

    @Query("DELETE FROM Contact")
    void deleteAll();

    @Query("UPDATE Contact SET isPinned = :pinned WHERE id = :id")
    int updatePinned(String id, boolean pinned);

    @Query("UPDATE Contact SET mutePtt = :mute WHERE id = :id")
    int updateMutePtt(String id, boolean mute);

    @Query("UPDATE Contact SET muteChat = :mute WHERE id = :id")
    int updateMuteChat(String id, boolean mute);

    @Query("UPDATE Contact SET favorite = :favorite WHERE id = :id")
    int updateFavorite(String id, boolean favorite);

    @Query("UPDATE Contact SET location = :location WHERE id = :id")
    int updateLocation(String id, ExtendLocation location);
}
