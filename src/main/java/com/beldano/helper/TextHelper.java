/*
 * Formats temperature, humidity and date labels, and builds the language-prefixed keys DataHelper
 * uses for cache files. It also turns a yyyy-MM-dd date into a day offset from today for the today
 * and tomorrow labels.
 */
package com.beldano.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.beldano.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TextHelper {
    public static String getTemperatureString(String temperature){
        return String.format("%s°C",temperature);
    }

    public static String getTemperatureString(String min, String max){
        return String.format("%s-%s°C", min, max);
    }
    /**
     * For "10" and "15" this gives "10°C-15°C", while getTemperatureString(min, max) gives
     * "10-15°C".
     */
    public static String getTemperatureStringWithC(String min, String max){
        return String.format("%s-%s", getTemperatureString(min), getTemperatureString(max));
    }
    public static String getHumidity(String min, String max){
        // "%%" prints a literal percent sign, so "60" and "80" give "60%-80%".
        return String.format("%s%%-%s%%", min, max);
    }
    public static String getLangKey(String key) {
        return LanguageHelper.getAPILang() + "_" + key;
    }

    /**
     * Gives "week(date)", or week alone when date is null or empty.
     */
    public static String getDateWeek(String date, String week){
        if(TextUtils.isEmpty(date)){
            return week;
        }
        return String.format("%s(%s)",week,date);
    }

    public static int dayFromToday(String day) {
        int result = 0;

        try {
            //Get current date
            SimpleDateFormat dateFormat = new  SimpleDateFormat("yyyy-MM-dd");
            // Formatting now and parsing it back drops the time of day, so both calendars sit at
            // local midnight.
            String dateTime = dateFormat.format(new Date());
            Date mNow   = dateFormat.parse(dateTime);
            Calendar mDate = Calendar.getInstance();
            mDate.setTime(mNow);

            //Get destination date
            // parse reads from the start of the string and ignores any text after the date.
            Date mNow2   = dateFormat.parse(day);
            Calendar mDate2 = Calendar.getInstance();
            mDate2.setTime(mNow2);

            long diff = mDate2.getTimeInMillis() - mDate.getTimeInMillis();
            // 86,400,000 ms is one day. Rounding counts a 23- or 25-hour day across a daylight-saving
            // change as one, and past dates give negative numbers.
            result = (int) Math.round(diff / 1000.0 / 3600 / 24);
        } catch (ParseException e) {
            // An unparsable date gives 0, which getWeekDay shows as today.
            Log.d("StackTrace", e.toString());
        }
        return result;
    }

    /**
     * An offset of 0 gives the today string and 1 gives tomorrow; any other offset, including a
     * past date, gives defaultDate.
     */
    public static String getWeekDay(String date, String defaultDate, Context context){
        int diffDate = dayFromToday(date);
        switch (diffDate) {
            case 0:
                return context.getString(R.string.today);
            case 1:
                return context.getString(R.string.tomorrow);
            default:
                return defaultDate;
        }
    }
}
