/*
 * Formats dates for display: clock times, "today" and "yesterday" labels, and day-month or
 * day-month-year strings chosen by comparing the date with the current one in the default
 * Calendar. Each format starts from a skeleton. From Jelly Bean MR2 on, the platform resolves it
 * for the locale; on older versions a fixed string resource supplies the pattern. getDisplayDate
 * also reads the system 12/24-hour setting and stores the configuration locale in a static field.
 */
package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.vellerex.italk.R;
import com.vellerex.italk.MainApplication;
import com.pelberen.sdk.common.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper
{
    private static final String LOG_TAG = "DateHelper";
    /**
     * Overwritten by every relative getDisplayDate call and shared by all callers, so it holds
     * whichever configuration locale was read last.
     */
    private static Locale myLocale;

    //Skeletons for Android versions < Jelly Bean MR2
    private static final String SKELETON_TIME_12_HOURS = "h:mm a";
    /**
     * Each skeleton is also a case key in getBestDateTimePattern. A new skeleton needs a matching
     * case and string resource there, or older versions throw UnsupportedOperationException.
     */
    private static final String SKELETON_TIME_24_HOURS = "HH:mm";
    private static final String SKELETON_DATE_WITH_YEAR_HEADER_FORMAT = "dMMMMyyyy";
    private static final String SKELETON_CURRENT_YEAR_HEADER_FORMAT = "MMMM d";
    private static final String SKELETON_SIMPLE_DATE_FORMAT = "dd/MM/yy";
    private static final String SKELETON_DDMMM = "ddMMM";
    private static final String SKELETON_DDMMMYYYY = "ddMMMyyyy";

    /**
     * Reads the system 12/24-hour setting. When it is not set, the exception is logged and 0 is
     * returned, which getDisplayDate treats as 24-hour because only 12 counts as 12-hour.
     */
    private static int getDeviceDateFormat(Context context)
    {
        int deviceDateFormat = 0;

        try
        {
            deviceDateFormat = Settings.System.getInt(context.getContentResolver(), Settings.System.TIME_12_24);
        }
        catch (Settings.SettingNotFoundException e)
        {
            Logger.warn(LOG_TAG, "getDeviceDateFormat(): Error:", e);
        }

        return deviceDateFormat;
    }

    @SuppressWarnings("unused")
    private static String getBestDateTimePattern(Context context, Locale locale, String skeleton) //NOSONAR
    {
        // On newer versions the platform picks the best pattern for the locale. Below that, the
        // locale is ignored and the pattern comes from the context's string resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            return DateFormat.getBestDateTimePattern(locale, skeleton);
        switch (skeleton)
        {
            case SKELETON_TIME_12_HOURS:
                return context.getString(R.string.datetime_time_12_hours_format);
            case SKELETON_TIME_24_HOURS:
                return context.getString(R.string.datetime_time_24_hours_format);
            case SKELETON_DATE_WITH_YEAR_HEADER_FORMAT:
                return context.getString(R.string.datetime_date_with_year_header_format);
            case SKELETON_CURRENT_YEAR_HEADER_FORMAT:
                return context.getString(R.string.datetime_current_year_header_format);
            case SKELETON_SIMPLE_DATE_FORMAT:
                return context.getString(R.string.datetime_simple_data_format);
            case SKELETON_DDMMM:
                return context.getString(R.string.datetime_ddmmm);
            case SKELETON_DDMMMYYYY:
                return context.getString(R.string.datetime_ddmmmyyyy);
            default:
                // Reached only on older versions, since newer ones hand any skeleton to the
                // platform.
                throw new UnsupportedOperationException();
        }
    }

    private static String getDateStringBySkeleton(Context context, Locale locale, String skeleton, Date date)
    {
        return DateFormat.format(getBestDateTimePattern(context, locale, skeleton), date).toString();
    }

    /**
     * Compares year and day-of-year in the default time zone. For example, the same calendar date
     * one year earlier is not today because the years differ.
     */
    public static boolean isToday(Date date)
    {
        Calendar lastLocationCalendar = Calendar.getInstance();
        lastLocationCalendar.setTime(date);

        Calendar nowCalendar = Calendar.getInstance();

        return nowCalendar.get(Calendar.YEAR) == lastLocationCalendar.get(Calendar.YEAR)
                && nowCalendar.get(Calendar.DAY_OF_YEAR) == lastLocationCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The same day shows the device time format, read from MainApplication's context rather than
     * the one passed in. The same year shows day and short month, and other years add the year.
     */
    public static String getContactEventDisplayDate(Context context, Date contactEventDate)
    {
        String skeleton;
        Date nowDate = new Date();

        if (isTheSameDayAndYear(contactEventDate, nowDate))
        {
            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(MainApplication.getContext());
            return timeFormat.format(contactEventDate);
        }
        // dd/MMM or dd/MMM/yyyy
        skeleton = isTheSameYear(contactEventDate, nowDate) ? SKELETON_DDMMM : SKELETON_DDMMMYYYY;
        return getDateStringBySkeleton(context, Locale.getDefault(), skeleton, contactEventDate);
    }

    public static String getDisplayDate(Date date, Boolean displayRelatively, boolean displayShortDate,
                                        Context context)
    {
        return getDisplayDate(date, displayRelatively, displayShortDate, false, context);
    }

    public static String getDisplayDate(Date date, Boolean displayRelatively, boolean displayShortDate,
                                        boolean showTodayTime, Context context)
    {
        // Used only when displayRelatively is false.
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);

        String skeleton;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // True unless the setting is exactly 12. A missing setting gives 0 and so selects the
        // 24-hour skeleton.
        boolean is24Format = (DateHelper.getDeviceDateFormat(context) != 12);

        // displayRelatively is a Boolean, so a null value throws NullPointerException when it is
        // unboxed here.
        if (!displayRelatively)
        {
            return timeFormat.format(date);
        }
        else
        {
            Calendar now = Calendar.getInstance();
            Configuration configs = context.getResources().getConfiguration();
            myLocale = configs.locale;
            if (myLocale == null)
            { // configs.locale may be null on some devices
                myLocale = Locale.getDefault();
            }

            //is same year ?
            if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            {
                //Is same day ?
                if (now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR))
                {
                    if (showTodayTime)
                    {
                        skeleton = (is24Format ? SKELETON_TIME_24_HOURS : SKELETON_TIME_12_HOURS);
                        return getDateStringBySkeleton(context, myLocale, skeleton, date);
                    }
                    else
                    {
                        return context.getString(R.string.today);
                    }
                }
                // Compares day-of-year within the same year only. Day 45 against day 44 gives
                // "yesterday", but a December 31 date viewed on January 1 takes the other-year
                // branch and shows a full date.
                if (now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) + 1)
                {
                    return context.getString(R.string.yesterday);
                }

                // Short dates use dd/MM/yy. Otherwise a month-and-day header without the year is
                // used, since the year is the current one.
                skeleton = (displayShortDate ? SKELETON_SIMPLE_DATE_FORMAT : SKELETON_CURRENT_YEAR_HEADER_FORMAT);
                return getDateStringBySkeleton(context, myLocale, skeleton, date);

            }
            else
            {
                // Dates from another year always include the year, in either the short or the long
                // form.
                skeleton = (displayShortDate ? SKELETON_SIMPLE_DATE_FORMAT : SKELETON_DATE_WITH_YEAR_HEADER_FORMAT);
                return getDateStringBySkeleton(context, myLocale, skeleton, date);
            }
        }
    }

    /**
     * Same test as isToday but against any second date. It returns a boxed Boolean, so callers
     * that unbox it get a value that is never null.
     */
    public static Boolean isTheSameDayAndYear(Date d1, Date d2)
    {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);

        return ((c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) && (c1.get(Calendar.DAY_OF_YEAR) == c2
                .get(Calendar.DAY_OF_YEAR)));
    }

    public static boolean isTheSameYear(Date d1, Date d2)
    {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
    }
}
