/*
 * Maps each StorageLocation constant's ordinal to a fixed case number from 1 to 5, so that a
 * switch can branch on an int.
 */
package unnamed;

import com.las.core.StorageLocation;

// Index table from StorageLocation constants to switch case numbers.
public class StorageTypeMap {
    /**
     * The array is sized by values().length, so any ordinal without an entry reads 0.
     */
    public static final int[] $SwitchMap$com$las$util$StorageLocation = new int[StorageLocation.values().length];

    static {
        // Each assignment has its own try. A constant missing at run time raises NoSuchFieldError,
        // which is swallowed, leaving its slot at 0 while the other slots still fill.
        try {
            $SwitchMap$com$las$util$StorageLocation[StorageLocation.ASSETS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$las$util$StorageLocation[StorageLocation.SDCARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$las$util$StorageLocation[StorageLocation.FILES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$las$util$StorageLocation[StorageLocation.ABSOLUTE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$las$util$StorageLocation[StorageLocation.CACHE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
