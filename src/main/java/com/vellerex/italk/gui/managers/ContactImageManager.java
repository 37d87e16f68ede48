/*
 * Loads contact pictures into ImageViews and keeps the bitmaps per activity, so repeat requests
 * from the same screen skip reading storage. A PhotoLoader runnable handles one request. It checks
 * the activity's cache, then images already in storage, and otherwise calls loadContactImage and
 * waits for a matching ContactImageChangeEvent on the EventBus. Finished bitmaps go through
 * displayImage, which stores them in bitmapsTable and posts a DrawableDisplayer to the handler.
 * All loaders share handleContactsId to mark contacts with a request outstanding, and cleanBitmaps
 * releases one activity's cached bitmaps.
 */
package com.vellerex.italk.gui.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.helpers.BitmapHelper;
import com.vellerex.italk.service.events.ContactImageChangeEvent;
import com.pelberen.sdk.models.contacts.Contact;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactImageManager {
    private static String LOG_TAG = "com.vellerex.italk.gui.managers.ContactImageManager";

    ServiceConnectionManager serviceConnectionManager;
    AddressBookManager addressBookManager;
    ApplicationDataManager applicationDataManager;
    Context context;

    /**
     * Edge length in pixels that event bitmaps are resized to for scaled requests. It stays 0
     * until afterInject reads the dimension, so afterInject must run before any scaled image
     * arrives.
     */
    private int thumbnailSize;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this manager, and every DrawableDisplayer runs there.
     */
    private Handler handler = new Handler();
    //guard from incoming multiple request for the same ContactId
    private ArrayList<String> handleContactsId = new ArrayList<>();
    //every activity contain its own bitmaps table, so each table can be cleaned separately
    private Hashtable<Context, Hashtable<String, ContactImageHolder>> bitmapsTable = new Hashtable<>();

    public void afterInject() {
        thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.image_item_list_size);
    }

    /**
     * Gives the cache key for a view: the context of its root view, but only when that context is
     * an Activity. In any other case it returns null, and callers then neither read nor write the
     * cache, so the image is still shown but must be read again next time.
     */
    private Context getRootContext(View view) {
        if (view == null) {
            return null;
        }

        View root_view = view.getRootView();
        if (root_view == null) {
            return null;
        }

        if (root_view.getContext() instanceof Activity) {
            return root_view.getContext();
        }

        return null;
    }

    /**
     * Picks one of the holder's four slots from the two flags; for example, bigImage true and
     * isScaled false returns bigBitmap. Null means one of four things: no activity key, no table
     * for the activity, no holder for the contact, or an empty slot.
     */
    private Bitmap getExistsBitmap(ImageView view, String contactId, boolean bigImage, boolean isScaled) {
        Context context = getRootContext(view);
        if (context == null) {
            return null;
        }

        Hashtable<String, ContactImageHolder> contextTable = bitmapsTable.get(context);
        if (contextTable == null) {
            return null;
        }

        ContactImageHolder contactImageHolder = contextTable.get(contactId);
        if (contactImageHolder == null) {
            return null;
        }

        if (bigImage) {
            if (isScaled) {
                return contactImageHolder.scaledBigBitmap;
            } else {
                return contactImageHolder.bigBitmap;
            }
        } else {
            if (isScaled) {
                return contactImageHolder.scaledThumbnailBitmap;
            } else {
                return contactImageHolder.thumbnailBitmap;
            }
        }
    }

    /**
     * Creates the activity's table and the contact's holder on first use, then puts the bitmap in
     * the slot chosen by the same flags as getExistsBitmap, replacing whatever that slot held.
     */
    private void addBitmapToTable(ImageView imageView, Bitmap bitmap, String contactId, boolean bigImage, boolean isScaled) {
        Context context = getRootContext(imageView);
        if (context == null) {
            return;
        }

        Hashtable<String, ContactImageHolder> contextTable = bitmapsTable.get(context);
        ContactImageHolder contactImageHolder = null;

        if (contextTable != null) {
            if (contextTable.containsKey(contactId)) {
                contactImageHolder = contextTable.get(contactId);
            } else {
                contactImageHolder = new ContactImageHolder();
                contactImageHolder.contactId = contactId;
                contextTable.put(contactId, contactImageHolder);
            }
        } else {
            contextTable = new Hashtable<>();
            contactImageHolder = new ContactImageHolder();
            contactImageHolder.contactId = contactId;
            contextTable.put(contactId, contactImageHolder);
            bitmapsTable.put(context, contextTable);
        }

        if (contactImageHolder != null) {
            if (bigImage) {
                if (isScaled) {
                    contactImageHolder.scaledBigBitmap = bitmap;
                } else {
                    contactImageHolder.bigBitmap = bitmap;
                }
            } else {
                if (isScaled) {
                    contactImageHolder.scaledThumbnailBitmap = bitmap;
                } else {
                    contactImageHolder.thumbnailBitmap = bitmap;
                }
            }
        }
    }

    private void recycleContactImageHolder(ContactImageHolder contactImageHolder) {
        if (contactImageHolder == null) {
            return;
        }

        BitmapHelper.recycleBitmap(contactImageHolder.bigBitmap);
        BitmapHelper.recycleBitmap(contactImageHolder.thumbnailBitmap);
        BitmapHelper.recycleBitmap(contactImageHolder.scaledBigBitmap);
        BitmapHelper.recycleBitmap(contactImageHolder.scaledThumbnailBitmap);
    }

    /**
     * Releases every bitmap cached for the given activity through BitmapHelper, then drops the
     * activity's table. Later lookups from that activity miss, so the images are loaded again. A
     * null context, or one with no table, is ignored.
     */
    public void cleanBitmaps(Context rootContext) {
        if (rootContext == null) {
            return;
        }

        Hashtable<String, ContactImageHolder> contextTable = bitmapsTable.get(rootContext);
        if (contextTable == null) {
            return;
        }

        for (ContactImageHolder holder : contextTable.values()) {
            recycleContactImageHolder(holder);
        }

        contextTable.clear();

        bitmapsTable.remove(rootContext);
    }

    /**
     * One image request for one contact and view. It registers on the EventBus as soon as it is
     * built. It stays registered until run ends with no request pending for the contact, or until
     * a matching event arrives.
     */
    class PhotoLoader implements Runnable {
        ImageView imageView;
        String contactId;
        Boolean bigImage;
        int imageViewHeight;
        int imageViewWidth;
        Boolean scaled;
        View coverView;
        Contact contact;
        boolean isLoginUser;

        PhotoLoader(String contactId, ImageView imageView, boolean bigImage, int imageViewHeight, int imageViewWidth, boolean scaled, View coverView) {
            EventBus.getDefault().register(this);
            this.contactId = contactId;
            this.imageView = imageView;
            this.bigImage = bigImage;
            this.imageViewHeight = imageViewHeight;
            this.imageViewWidth = imageViewWidth;
            this.scaled = scaled;
            this.coverView = coverView;

            // The contact is read once, here; onEvent later writes the new image URIs into this
            // same object.
            this.contact = addressBookManager.getContact(contactId);

            if (contactId != null)
                isLoginUser = contactId.equals(applicationDataManager.getMyUserId());
        }

        @Override
        public void run() {
            Bitmap bitmap = null;

            try {
                // The signed-in user's picture comes from its own storage URI and does not use the
                // activity cache. If nothing is read, a load is requested without checking
                // handleContactsId.
                if (isLoginUser) {
                    Uri imageUri = getSignUserImageUriFromStorage(contactId);
                    if (imageUri != null) {
                        bitmap = BitmapHelper.getBitmapFromStorageUri(imageUri, context, imageViewHeight, imageViewWidth);
                    }
                    if (bitmap == null) {
                        loadImage();
                    }
                } else {
                    // check the bitmaps already kept for this view's activity
                    bitmap = getExistsBitmap(imageView, contactId, bigImage, scaled);

                    if (bitmap == null) {
                        // load image from memory storage
                        if (contact != null && bigImage && contact.getBigImageUri() != null) {
                            bitmap = BitmapHelper.getBitmapFromStorageUri(contact.getBigImageUri(), context, imageViewHeight, imageViewWidth);
                            if (!contactHaveFullImageResolution(contactId)) {
                                //display the stored image until the full resolution one is loaded
                                if (bitmap != null) {
                                    displayImage(bitmap);
                                    bitmap = null;
                                }
                                loadImage();
                            }

                        } else if (contact != null && !bigImage && contact.getThumbnailUri() != null) {
                            bitmap = BitmapHelper.getBitmapFromStorageUri(contact.getThumbnailUri(), context, imageViewHeight, imageViewWidth);
                        } else if (!handleContactsId.contains(contactId)) {
                            loadImage();
                        }
                    }
                }

                if (bitmap != null) {
                    displayImage(bitmap);
                }
            } catch (Throwable ex) {
                Log.e(LOG_TAG, ex.toString());
            }

            // No request is pending for this contact, so no change event will follow for this loader.
            if (!handleContactsId.contains(contactId) && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Scaled requests get a rounded drawable and all others a plain BitmapDrawable. The bitmap
         * itself is cached under the view's activity before the displayer is posted, so a later
         * request for the same slot from that activity finds it.
         */
        private void displayImage(Bitmap bitmap) {
            Drawable drawable;
            if (scaled) {
                drawable = BitmapHelper.getRoundedBitmapDrawable(bitmap, context);
            } else {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }

            DrawableDisplayer displayer = new DrawableDisplayer(contactId, imageView, drawable, coverView);
            addBitmapToTable(imageView, bitmap, contactId, bigImage, scaled);
            handler.post(displayer);
        }

        /**
         * Marks the contact as pending before asking for the image. Each call adds one entry, and
         * each matching event in onEvent removes one.
         */
        private void loadImage() {
            handleContactsId.add(contactId);
            loadContactImage(contactId, bigImage, isLoginUser);
        }

        @Subscribe
        public void onEvent(ContactImageChangeEvent event) {
            ContactImageChangeEvent eventData = event;

            if (eventData.ContactId.equals(contactId) && eventData.Bitmap != null) {
                handleContactsId.remove(contactId);
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }

                Bitmap bitmap = event.Bitmap;

                // Only a contact that is not the signed-in user, and that was found in the address
                // book, gets its stored URIs refreshed.
                if (!isLoginUser && contact != null) {
                    contact.setThumbnailUri(getContactThumbnailUri(contactId));
                    contact.setBigImageUri(getContactBigImageUri(contactId));
                }

                //do operations on the bitmap
                if (scaled) {
                    bitmap = BitmapHelper.createScaledBitmap(event.Bitmap, thumbnailSize, thumbnailSize);
                }

                if (bitmap != null) {
                    displayImage(bitmap);
                }
            }
        }
    }

    public void displayBigImage(final String contactId, ImageView imageView, int imageViewHeight, int imageViewWidth, boolean scaled, View coverView) {
    }

    public void displayThumbnailImage(final String contactId, ImageView imageView, int thumbnailHeight, int thumbnailWidth, boolean scaled, View coverView) {
    }

    class DrawableDisplayer implements Runnable {
        ImageView imageView;
        String contactId;
        Drawable drawable;
        View coverView;

        public DrawableDisplayer(String contactId, ImageView imageView, Drawable drawable, View coverView) {
            this.imageView = imageView;
            this.contactId = contactId;
            this.drawable = drawable;
            this.coverView = coverView;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Bitmaps of one contact within one activity, with one slot for each pair of size (big or
     * thumbnail) and scaled flag.
     */
    class ContactImageHolder {
        String contactId;
        Bitmap bigBitmap;
        Bitmap thumbnailBitmap;
        Bitmap scaledBigBitmap;
        Bitmap scaledThumbnailBitmap;
    }

    public void loadContactImage(String contactId, Boolean bigImage, boolean isLoginUser) {

    }

    public Uri getContactThumbnailUri(String contactId) {
        return null;
    }

    public Uri getContactBigImageUri(String contactId) {
        return null;
    }

    public boolean contactHaveFullImageResolution(String contactId) {
        return false;
    }

    public void removeSignUserImageUriFromStorage(String ContactId) {

    }

    public Uri getSignUserImageUriFromStorage(String ContactId) {
        return null;
    }

    public void uploadContactImage(File file, String ContactId) {

    }
}
