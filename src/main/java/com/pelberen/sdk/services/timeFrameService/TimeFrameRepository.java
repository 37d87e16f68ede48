package com.pelberen.sdk.services.timeFrameService;

import androidx.lifecycle.LiveData;

import com.pelberen.sdk.models.TimeFrame;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timeframe.TimeFrameDao;

/**
 * The user's time frames, kept in TimeFrameDbHelper. Writes run in order on one background
 * thread; the observed list follows them.
 */
public class TimeFrameRepository {

    private final TimeFrameDao timeFrameDao;
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sdk-time-frames");
        thread.setDaemon(true);
        return thread;
    });

    TimeFrameRepository(TimeFrameDao timeFrameDao) {
        this.timeFrameDao = timeFrameDao;
    }

    /** The stored frames by id, delivered again after every change. */
    public LiveData<List<TimeFrame>> getTimeFrames() {
        return timeFrameDao.getAll();
    }

    /** Stores a new frame (id 0) or replaces the stored frame with its id. */
    public void saveTimeFrame(TimeFrame timeFrame) {
        writer.execute(() -> timeFrameDao.insert(timeFrame));
    }

    public void deleteTimeFrame(TimeFrame timeFrame) {
        writer.execute(() -> timeFrameDao.delete(timeFrame));
    }
}
