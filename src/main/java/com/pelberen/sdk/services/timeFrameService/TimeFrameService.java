/*
 * Builds the Room time frame database when the service is constructed, registers it as
 * TimeFrameDbHelper's shared instance, and wraps its DAO in the one repository that getRepository
 * hands out.
 */
package com.pelberen.sdk.services.timeFrameService;

import android.content.Context;

import androidx.room.Room;

/**
 * Opens the time frame database (TimeFrameDbHelper.instance) and hands out its repository.
 */
public class TimeFrameService {

    private static final String DATABASE_NAME = "TimeFrames.db";

    private final TimeFrameRepository repository;

    public TimeFrameService(Context context) {
        TimeFrameDbHelper database = Room.databaseBuilder(context, TimeFrameDbHelper.class, DATABASE_NAME).build();
        TimeFrameDbHelper.Companion.setInstance(database);
        repository = new TimeFrameRepository(database.timeFrameDao());
    }

    public TimeFrameRepository getRepository() {
        return repository;
    }
}
