/*
 * Lets an android.text.format.Time be Java-serialized by writing its public fields by hand after
 * the default state, then restoring them in readObject in exactly the same order.
 */
package com.taldatec.bridge.changdupay.bill;

import android.text.format.Time;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BillTime extends Time implements Serializable {
    private static final long serialVersionUID = 8565316307685651132L;

    /**
     * Time itself is not Serializable, so its fields are written here; without this a restored
     * BillTime would hold only the values Time's constructor gives.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(timezone);
        out.writeBoolean(allDay);
        out.writeObject(new int[]{second, minute, hour, monthDay, month, year, weekDay, yearDay, isDst});
        out.writeLong(gmtoff);
    }

    /**
     * Must read in the order writeObject writes: timezone, allDay, the int array, then gmtoff, so
     * a change to either method needs the same change in the other.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        timezone = (String) in.readObject();
        allDay = in.readBoolean();
        // Indices follow the array built in writeObject, so index 0 is second and index 8 is
        // isDst.
        int[] fields = (int[]) in.readObject();
        second = fields[0];
        minute = fields[1];
        hour = fields[2];
        monthDay = fields[3];
        month = fields[4];
        year = fields[5];
        weekDay = fields[6];
        yearDay = fields[7];
        isDst = fields[8];
        gmtoff = in.readLong();
    }

}
