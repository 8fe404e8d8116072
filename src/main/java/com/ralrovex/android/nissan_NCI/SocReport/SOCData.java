/*
 * Holds one dated integer soc value plus an optional Date. Equality and hashing depend only on the
 * date string, ignoring case, so hash-based collections keep one entry per date whatever the soc.
 */
package com.ralrovex.android.nissan_NCI.SocReport;

import androidx.annotation.Nullable;

import java.util.Date;

public class SOCData {
    public String date;
    public int soc;
    private Date dateTime;

    public SOCData(String date, int soc) {
        this.date = date;
        this.soc = soc;

    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof SOCData) {
            SOCData socData = (SOCData) obj;
            // date must be non-null; the soc and dateTime fields are ignored.
            if (date.equalsIgnoreCase(socData.date))
                return true;
        }
        return false;
    }

    public String getDate() {
        return date;
    }

    public Date getDateTime() {
        return dateTime;
    }


    public int getSoc() {
        return soc;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < date.length(); i++) {
            // Folding each character in lowercase, with multiplier 31, keeps this consistent with
            // equalsIgnoreCase, so "Mon" and "MON" hash alike.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(date.charAt(i)));
        }
        return h;
    }

    public void setDate(String datetime) {
        this.date = datetime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }
}
