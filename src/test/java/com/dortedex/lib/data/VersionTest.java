/*
 * Unit tests for Version: a version parsed from a prefixed string must sort below UNKNOWN_VERSION
 * whichever side compareTo is called on, and UNKNOWN_VERSION read back from a parcel must be the
 * same instance, with the value after it intact.
 */
package com.dortedex.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The version rules that the server version check rests on: ordering against the unknown version,
 * and the unknown version carried through a parcel.
 */
@RunWith(AndroidJUnit4.class)
public class VersionTest {

    @Test
    public void theUnknownVersionSortsAboveAPrefixedVersionFromEitherSide() {
        Version prefixed = Version.fromString("beta-4.0.34-5");

        assertTrue(prefixed.compareTo(Version.UNKNOWN_VERSION) < 0);
        // Checks the reverse call as well, so the ordering holds whichever side compareTo is
        // called on.
        assertTrue(Version.UNKNOWN_VERSION.compareTo(prefixed) > 0);
    }

    @Test
    public void theUnknownVersionComesBackFromAParcelWithTheValueAfterIt() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Version.UNKNOWN_VERSION, 0);
        parcel.writeParcelable(new Version(4, 0, 34, 5), 0);
        parcel.setDataPosition(0);

        // assertSame needs the parcel to return the shared constant, and the next read proves that
        // the data position lines up afterwards.
        assertSame(Version.UNKNOWN_VERSION, parcel.readParcelable(Version.class.getClassLoader()));
        assertEquals(new Version(4, 0, 34, 5), parcel.readParcelable(Version.class.getClassLoader()));
        parcel.recycle();
    }
}
