package ir.soldetia.soldetiaMech.util.persiandatepicker.util;

import java.util.Calendar;

import ir.soldetia.soldetiaMech.util.date.DateTimeUtil;

/**
 * Today in the Solar Hijri (Persian) calendar.
 */
public class PersianCalendar {

    private final Calendar calendar;

    private PersianCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public static PersianCalendar getInstance() {
        return new PersianCalendar(Calendar.getInstance());
    }

    public int getPersianYear() {
        return DateTimeUtil.INSTANCE.georgianToSolar(calendar).getYear();
    }
}
