/*
 * Computes age in whole years from a birth Date, compared with the current calendar date in the
 * default time zone.
 */
package com.selvivex.facetedlife.utils.auto;

import java.util.Calendar;
import java.util.Date;

/**
 * 生日算年龄
 */
public class BirthdayToAgeUtil {

    /**
     * 周岁：今年的生日没到就少一岁；生日在今天之后为0
     */
    public static int getAgeByBirth(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // A birthday after the current instant returns 0 instead of a negative age.
        if (birth.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH), birthMonth = birth.get(Calendar.MONTH);
        // The year difference is reduced by one when this year's birthday has not arrived yet.
        // Example: a year difference of 24 in the same month, with today being day 10 and the
        // birthday day 15, gives 23.
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
